/*
 * Text setting returned exactly as stored, so it never falls back on bad input; the two-argument
 * constructor defaults to an empty string.
 */
package cloud.dorverio.desktop_client.core.options;

import org.jetbrains.annotations.NotNull;

public class StringOption extends Option<String> {

    StringOption(@NotNull ConfigurationFile config, @NotNull String key) {
        this(config, key, "");
    }

    StringOption(@NotNull ConfigurationFile config, @NotNull String key, @NotNull String defaultValue) {
        super(config, key, defaultValue);
    }

    @NotNull
    @Override
    public String getValue() {
        return asString();
    }
}
