package cloud.dorverio.desktop_client.core.sort;

import cloud.dorverio.desktop_client.core.sort.ComparatorFactory.ComparatorType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines the settings (used comparator) for the sort operation.
 */
public class SortSettings {

    /**
     * Shared by create and asJson. The stored value is the enum constant name.
     */
    private static final String KEY_COMPARATOR = "comparator";
    private ComparatorType comparatorType;


    /**
     * Specifies the comparator for the sort operation.
     */
    public SortSettings(ComparatorType comparatorType) {
        this.comparatorType = comparatorType;
    }


    /**
     * Returns the used comparator for the sort operation.
     */
    public ComparatorType getComparatorType() {
        return comparatorType;
    }


    /**
     * Creates new {@link SortSettings} instance from a {@link JSONObject}.
     *
     * @param jsonObject {@link JSONObject} to create the sort settings.
     * @return created {@link SortSettings}.
     */
    public static SortSettings create(JSONObject jsonObject) throws JSONException {
        // A missing key throws JSONException. An unknown constant name throws
        // IllegalArgumentException from valueOf, which is not a JSONException.
        ComparatorType comparator = ComparatorType.valueOf(jsonObject.getString(KEY_COMPARATOR));
        return new SortSettings(comparator);
    }

    /**
     * Writes the current sort settings as {@link JSONObject}.
     */
    public JSONObject asJson() {
        // Writes name() rather than toString(), so the stored value does not depend on the UI
        // language.
        return new JSONObject().put(KEY_COMPARATOR, comparatorType.name());

    }

}
