/*
 * Boolean setting stored as text in a configuration file.
 */
package cloud.dorverio.desktop_client.core.options;

import org.jetbrains.annotations.NotNull;

public class BooleanOption extends Option<Boolean> {

    public BooleanOption(@NotNull ConfigurationFile parent, @NotNull String key, @NotNull Boolean defaultValue) {
        super(parent, key, defaultValue);
    }

    @NotNull
    @Override
    public Boolean getValue() {
        // Any text but "true" (in any case) gives false, so a stored "yes" reads as false, not as
        // the default.
        return Boolean.parseBoolean(asString());
    }
}
