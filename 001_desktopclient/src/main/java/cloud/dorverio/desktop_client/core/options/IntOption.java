/*
 * Integer setting parsed from its stored text.
 */
package cloud.dorverio.desktop_client.core.options;

import org.jetbrains.annotations.NotNull;

public class IntOption extends Option<Integer> {

    public IntOption(@NotNull ConfigurationFile parent, @NotNull String key, @NotNull Integer defaultValue) {
        super(parent, key, defaultValue);
    }

    @NotNull
    @Override
    public Integer getValue() {
        try {
            return Integer.parseInt(asString());
        } catch (NumberFormatException e) {
            // Non-numeric or out-of-range text, e.g. "abc" or "3000000000", falls back to the
            // default.
            return getDefaultValue();
        }
    }
}
