package cloud.dorverio.desktop_client.core.options;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Options {

    private static Options instance;

    @Inject
    private PropertyPersistenceController persistenceController;

    public static void setInstance(Options instance) {
        // Only the first call sets the instance, and later calls are ignored.
        if (Options.instance == null) {
            Options.instance = instance;
        }
    }

    public static Options getInstance() {
        return Options.instance;
    }

    private Map<String, ConfigurationFile> files = new HashMap<>(5);

    public synchronized ConfigurationFile getConfiguration(String fileName) {
        // Each file is loaded once and then shared, so Settings and CoreSettings edit the same
        // object; at start the JavaFX thread and the background login ask at the same time.
        return files.computeIfAbsent(fileName, this::load);
    }

    @NotNull
    private ConfigurationFile load(@NotNull String fileName) {
        ConfigurationFile configuration = new ConfigurationFile(fileName, persistenceController);
        configuration.load();
        return configuration;
    }

    public void save() {
        files.values().forEach(ConfigurationFile::save);
    }
}
