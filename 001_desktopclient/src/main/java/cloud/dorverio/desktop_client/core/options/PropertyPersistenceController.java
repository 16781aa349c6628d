package cloud.dorverio.desktop_client.core.options;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.util.Persistence;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public class PropertyPersistenceController extends Persistence {

    /**
     Lädt Properties-Objekt anhand des übergebenen Dateinamens
     @param fileName Dateiname ohne Pfad. Z.B. 'settings.properties'
     */
    @NotNull
    public Properties readProperties(@NotNull String fileName) throws IOException {
        // A missing file throws FileNotFoundException, which ConfigurationFile treats as an empty
        // set.
        try (Reader reader = new FileReader(CONFIG_ROOT.resolve(fileName).toFile())) {
            Properties properties = new Properties();
            properties.load(reader);
            Logger.log("Properties " + fileName + " geladen.");
            return properties;
        }
    }

    /**
     Speichert Properties im App-Verzeichnis
     @param properties das Properties-Objekt zum speichern
     @param fileName Dateiname unter welchem das Properties-Objekt gespeichert werden
     soll. Parameter besteht nur aus Dateiname, ohne Pfad. Z.B. 'settings.properties'
     @throws IOException for errors during the operation
     */
    public void saveProperties(@NotNull Properties properties, @NotNull String fileName) throws IOException {
        // Creates the config folder so saving works before it exists.
        if (!Files.exists(CONFIG_ROOT)) {
            Files.createDirectories(CONFIG_ROOT);
        }

        // Truncates and overwrites any existing file.
        try (OutputStream output = Files.newOutputStream(CONFIG_ROOT.resolve(fileName))) {
            // store(OutputStream) escapes non-ASCII characters, and the null comment leaves only
            // the date header line.
            properties.store(output, null);
            Logger.log("Properties " + fileName + " gespeichert.");
        }
    }

    /**
     löscht die Datei, die durch den übergebenen Dateinamen identifiziert wurde.
     @throws IOException for errors during the operation
     */
    public void deleteProperties(@NotNull String fileName) throws IOException {
        deleteFile(CONFIG_ROOT.resolve(fileName));
    }
}
