/*
 * Enum setting stored by constant name, with the parsed constant cached after the first successful
 * read.
 */
package cloud.dorverio.desktop_client.core.options;

import org.jetbrains.annotations.NotNull;

public class EnumOption<T extends Enum<T>> extends Option<T> {

    private Class<T> clazz;
    private T cachedValue;

    public EnumOption(@NotNull ConfigurationFile parent, @NotNull String key, @NotNull Class<T> clazz, @NotNull T defaultValue) {
        super(parent, key, defaultValue);
        this.clazz = clazz;
    }

    @NotNull
    @Override
    public T getValue() {
        if (cachedValue == null) {
            try {
                cachedValue = Enum.valueOf(clazz, asString());
            } catch (IllegalArgumentException e) {
                // A name matching no constant returns the default without caching, so each later
                // read parses again.
                return getDefaultValue();
            }
        }
        return cachedValue;
    }

    @Override
    public void setValue(@NotNull T value) {
        super.setValue(value);
        // Keeps the cache in step, including on reset, which goes through setValue.
        cachedValue = value;
    }
}
