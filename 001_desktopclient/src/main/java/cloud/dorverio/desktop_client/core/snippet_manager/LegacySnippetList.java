package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.util.Persistence;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Collects all snippets stored in the legacy file format below the legacy {@code snippets}
 * directory, which contains one directory per language.
 */
class LegacySnippetList {

    private static final Path LEGACY_DATA_ROOT = Persistence.ROOT.resolve("data");
    /**
     * Expected layout: snippets/<language directory>/<one directory per snippet>.
     */
    static final Path LEGACY_SNIPPET_ROOT = LEGACY_DATA_ROOT.resolve("snippets");

    /**
     * Holds the first exception of any snippet that failed to read. It is never reset between
     * calls.
     */
    private Exception exception;

    /**
     * Reads all snippets of the legacy file format. Snippets which could not be read are skipped.
     *
     * @return the list of read snippets
     * @throws IOException
     *             the snippets could not be read
     */
    List<Snippet> get() throws IOException {

        // An exception while reading one snippet is logged and that snippet is skipped. An
        // IOException while listing directories is thrown from get and aborts the whole read.
        LegacySnippetReader snippetReader = new LegacySnippetReader();
        List<Snippet> snippetList = new LinkedList<>();

        for (Path path : getSnippetPaths()) {
            try {
                Logger.log("reading snippet " + path);
                snippetList.add(snippetReader.read(path));
            } catch (Exception exception) {
                Logger.log(exception);
                if (this.exception == null) {
                    this.exception = exception;
                }
            }
        }

        return snippetList;
    }

    // returns the directories of all snippets of all languages
    private List<Path> getSnippetPaths() throws IOException {

        List<Path> snippetDirs = new LinkedList<>();

        for (Path languagePath : getLanguagePaths()) {
            try (Stream<Path> snippetPaths = Files.list(languagePath)) {
                // Plain files beside the snippet directories are ignored. Only one directory level
                // below each language is taken.
                snippetPaths
                        .filter(candidate -> Files.isDirectory(candidate))
                        .forEach(snippetDirs::add);
            }
        }

        return snippetDirs;
    }

    // returns a list of all the directories containing snippets for a certain language
    private List<Path> getLanguagePaths() throws IOException {
        // If the legacy snippet root does not exist or is not a directory, Files.list throws an
        // IOException, which get passes on.
        try (Stream<Path> languagePaths = Files.list(LEGACY_SNIPPET_ROOT)) {
            return languagePaths.filter(candidate -> Files.isDirectory(candidate)).collect(Collectors.toList());
        }
    }

    /**
     * Returns the exception that occurred during the last {@link #get()} call.
     *
     * @return the exception that occurred during the last {@link #get()} call.
     */
    Exception getError() {
        return exception;
    }
}
