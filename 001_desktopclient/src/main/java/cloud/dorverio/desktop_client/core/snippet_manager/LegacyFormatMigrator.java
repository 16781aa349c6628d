package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.util.Persistence;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Migrates data of the legacy file format to the current file format.
 */
class LegacyFormatMigrator extends Persistence {

    private static final Path LEGACY_DATA_ROOT = ROOT.resolve("data");
    private static final Path LEGACY_CONFIG_ROOT = LEGACY_DATA_ROOT.resolve("configuration");

    /**
     * This is never reset to null. A failure to create the snippet directory overwrites it, while
     * a write failure only fills it if it is still empty.
     */
    private Exception exception;

    /**
     * Writes the specified list of snippets in the new file format.
     * The exception that occurred during the last call can be retrieved from {@link #getError()}.
     *
     * @param snippets the snippets which shall be migrated.
     */
    void migrateSnippets(List<Snippet> snippets) {

        try {
            // Without the target directory no snippet can be written, so migration stops before
            // writing any snippet.
            Files.createDirectories(SNIPPET_ROOT);
        } catch (IOException exception) {
            this.exception = exception;
            return;
        }

        SnippetWriter snippetWriter = new SnippetWriter();

        // One failing snippet does not stop the others. Only the first write error is kept for
        // getError.
        for (Snippet snippet : snippets) {
            try {
                snippetWriter.write(snippet);
            } catch (IOException exception) {
                if (this.exception == null) {
                    this.exception = exception;
                }
            }
        }
    }

    /**
     * Migrates the configuration data of the legacy file format.
     */
    void migrateConfig() {

        try {

            Files.createDirectories(CONFIG_ROOT);
            // Files.list is not recursive, so only the direct entries of the legacy configuration
            // directory are copied, each under its own file name. Any failure here is only logged
            // and is not reported through getError.
            try (Stream<Path> stream = Files.list(LEGACY_CONFIG_ROOT)) {

                List<Path> configFiles = stream.collect(Collectors.toList());
                for (Path configFile : configFiles) {

                    String fileName = configFile.getFileName().toString();
                    copyFile(configFile, CONFIG_ROOT.resolve(fileName));
                }
            }

        } catch (IOException exception) {
            Logger.log(exception);
        }
    }

    /**
     * Backups the legacy {@code data} directory to {@code data_backup}.
     */
    void backupLegacyData() {

        try {
            // The legacy data is kept under a new name instead of being deleted. A failed rename
            // is only logged.
            renameFile(LEGACY_DATA_ROOT, ROOT.resolve("data_backup"));
        } catch (IOException exception) {
            Logger.log(exception);
        }
    }

    /**
     * Returns the error that occurred during the last call of {@link #migrateSnippets(List)}.
     *
     * @return the occured error.
     */
    Exception getError() {
        return exception;
    }
}
