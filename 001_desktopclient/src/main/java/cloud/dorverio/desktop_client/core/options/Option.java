/*
 * Base of typed settings: each option reads its key's text from a ConfigurationFile, falling back
 * to the default's toString, and subclasses parse that text in getValue. Writing the default
 * removes the key, so the file holds only non-default values.
 */
package cloud.dorverio.desktop_client.core.options;

import org.jetbrains.annotations.NotNull;

public abstract class Option<T> {
    private ConfigurationFile parent;
    private String key;
    private T defaultValue;

    Option(@NotNull ConfigurationFile parent, @NotNull String key, @NotNull T defaultValue) {
        this.parent = parent;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    T getDefaultValue() {
        return defaultValue;
    }

    @NotNull
    String asString() {
        // The default is passed as text so a missing key is parsed the same way as a stored one.
        return parent.getValue(key, defaultValue.toString());
    }

    @NotNull
    public abstract T getValue();

    /**
     Setzt den übergebenen value.

     @param value Wert des Objekts, nicht null.
     */
    public void setValue(@NotNull T value) {

        if (value.equals(this.defaultValue)) {
            remove();
        } else {
            parent.setValue(key, value);
        }
    }

    /**
     Setzt den Wert zurück auf den default Wert
     */
    public void reset() {
        setValue(defaultValue);
    }

    private void remove() {
        // Checked first so removing an absent key does not mark the file changed.
        if (exists()) {
            parent.remove(key);
        }
    }

    public boolean exists() {
        return parent.contains(key);
    }

    public String stringify(@NotNull T value) {
        return value.toString();
    }

    @Override
    public String toString() {
        return this.key + " = " + parent.getValue(key, defaultValue.toString());
    }
}
