/*
 * JSON object setting parsed from its stored text on each read.
 */
package cloud.dorverio.desktop_client.core.options;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonOption extends Option<JSONObject> {

    /**
     * Shared default of every JsonOption built with the two-argument constructor.
     */
    private static JSONObject EMPTY_JSON = new JSONObject();

    JsonOption(@NotNull ConfigurationFile parent, @NotNull String key) {
        this(parent, key, EMPTY_JSON);
    }

    JsonOption(@NotNull ConfigurationFile parent, @NotNull String key, @NotNull JSONObject defaultValue) {
        super(parent, key, defaultValue);
    }

    @NotNull
    @Override
    public JSONObject getValue() {
        try {
            return new JSONObject(asString());
        } catch (JSONException e) {
            // Unparseable text returns the default object itself, not a new one.
            return getDefaultValue();
        }
    }
}
