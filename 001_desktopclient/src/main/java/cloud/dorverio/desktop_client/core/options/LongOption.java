/*
 * Long setting parsed from its stored text.
 */
package cloud.dorverio.desktop_client.core.options;

import org.jetbrains.annotations.NotNull;

public class LongOption extends Option<Long> {

    public LongOption(@NotNull ConfigurationFile parent, @NotNull String key, @NotNull Long defaultValue) {
        super(parent, key, defaultValue);
    }

    @NotNull
    @Override
    public Long getValue() {
        try {
            return Long.parseLong(asString());
        } catch (NumberFormatException e) {
            // Text that is not a base-10 long, e.g. "1.5" or an empty value, yields the default.
            return getDefaultValue();
        }
    }
}
