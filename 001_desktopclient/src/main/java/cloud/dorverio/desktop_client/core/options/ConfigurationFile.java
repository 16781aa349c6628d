/*
 * Keeps one properties file in memory, read and written through a persistence controller. load
 * must run first, since properties stays null until then; setValue and remove mark the file
 * changed, and save writes only then, deleting the file when no keys remain.
 */
package cloud.dorverio.desktop_client.core.options;

import cloud.dorverio.desktop_client.core.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public class ConfigurationFile {

    private PropertyPersistenceController persistenceController;
    private String fileName;
    private Properties properties;
    /**
     * Set by setValue and remove; while it is false, save does no disk access at all.
     */
    private boolean changed;

    ConfigurationFile(String fileName, PropertyPersistenceController persistence) {
        this.fileName = fileName;
        this.persistenceController = persistence;
    }

    public boolean load() {
        try {
            properties = persistenceController.readProperties(fileName);
            return true;
        } catch (FileNotFoundException e) {
            properties = new Properties();
            // fehlende Datei ist kein Fehlerfall, weil es Default-Werte gibt
            return true;
        } catch (IOException e) {
            // Other read errors still leave an empty Properties so options fall back to their
            // defaults, but load reports false.
            properties = new Properties();
            Logger.log(e);
            return false;
        }
    }

    public void save() {
        if (changed) {
            try {
                if (properties.isEmpty()) {
                    persistenceController.deleteProperties(fileName);
                } else {
                    persistenceController.saveProperties(properties, fileName);
                }
            } catch (IOException e) {
                Logger.log(e);
            }
        }
    }

    public void setValue(@NotNull String key, @NotNull Object value) {
        if (value instanceof Enum) {
            // Enums are stored by name(), which is what Enum.valueOf in EnumOption expects back,
            // even if toString is overridden.
            properties.put(key, ((Enum) value).name());
        } else {
            properties.put(key, value.toString());
        }

        changed = true;
    }

    @NotNull
    String getValue(@NotNull String key, @NotNull String defaultValue) {
        return contains(key) ? properties.getProperty(key) : defaultValue;
    }

    public boolean contains(@NotNull String key) {
        return properties.containsKey(key);
    }

    public void remove(@NotNull String key) {
        properties.remove(key);
        changed = true;
    }

    @Override
    public String toString() {
        // Null until load has run.
        return properties != null ? properties.toString() : null;
    }
}
