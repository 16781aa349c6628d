/*
 * Holds JSON key names and converts between org.json arrays and Java string arrays.
 */
package cloud.dorverio.desktop_client;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;

public class JSON
{
    public static final String KEY_ID = "id";

    public static final String KEY_LANGUAGE = "language";

    public static final String KEY_TITLE = "title";

    public static final String KEY_CREATED = "created";

    public static final String KEY_MODIFIED = "modified";

    public static final String KEY_DESCRIPTION = "description";

    public static final String KEY_CODE = "code";

    public static final String KEY_TAGS = "tags";

    public static final String KEY_SHARES = "shares";

    public static final String KEY_PUBLIC = "public";

    public static final String KEY_AUTHOR = "author";


    /**
     * Null and empty input both yield a zero-length array, never null; any JSONException raised by
     * getString for an element propagates to the caller.
     */
    @NotNull
    public static String[] parseStringArray(@Nullable JSONArray array) throws JSONException {

        if ((array == null) || (array.length() == 0)) {
            return new String[0];
        }

        String[] result = new String[array.length()];

        for (int i = 0; i < result.length; i++) {
            result[i] = array.getString(i);
        }

        return result;
    }

    /**
     * Stores each object's toString result, so the inputs 1 and true become ["1","true"]; a null
     * element makes the toString call throw a NullPointerException.
     */
    @NotNull
    public static JSONArray toStringArray(Object... objects) {

        JSONArray array = new JSONArray();

        for (Object object : objects) {
            array.put(object.toString());
        }

        return array;
    }

    /**
     * Delegates through toArray, keeping the collection's iteration order.
     */
    public static JSONArray toStringArray(Collection<?> objects) {
        return toStringArray(objects.toArray());
    }
}
