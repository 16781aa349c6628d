/*
 * Runs SearchService over three Java snippets loaded into a SnippetManager from the full injector.
 * It checks that every word of a term must match some field as a prefix, and that a hit in the
 * title ranks above a hit in the code. The service is created once for all tests and keeps the
 * last term set, so search always sets the term before it searches.
 */
package cloud.dorverio.desktop_client.core.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cloud.dorverio.desktop_client.InjectionModule;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchServiceTest {

    @TempDir
    static Path dataFolder;

    private static SearchService searchService;

    @BeforeAll
    static void createService() throws IOException {
        // Persistence reads the data folder once, when it is loaded by the injector's modules; the
        // log goes to the console instead of log.txt in the working directory.
        System.setProperty("codestore.data", dataFolder.toString());
        System.setProperty("codestore.logging", "console");
        Injector injector = Guice.createInjector(new InjectionModule());

        injector.getInstance(SnippetManager.class).init(List.of(
                snippet("sort", "Quicksort in Java", "Sorts in place.", "void sort(int[] array)"),
                snippet("helpers", "Array helpers", "Small tools.", "static void quicksort(int[] values)"),
                snippet("parse", "Parse a number", "Reads an integer from text.", "Integer.parseInt(text)")));
        searchService = injector.getInstance(SearchService.class);
    }

    private static Snippet snippet(String id, String title, String description, String code) {
        // Not the default TEXT, whose language term "text" would match the word "text" below.
        return new Snippet().setId(id).setLanguage(Language.JAVA).setTitle(title).setDescription(description).setCode(code);
    }

    /**
     * Collecting into a map by id throws on a duplicate id, so each snippet must also appear only
     * once in a result.
     */
    private static Map<String, Snippet> search(String term) {
        searchService.setSearchTerm(term);
        return searchService.search().stream().collect(Collectors.toMap(Snippet::getId, Function.identity()));
    }

    @Test
    void everyWordMustMatch() {
        // sort holds Quicksort in its title and array in its code, while helpers holds Array in
        // its title and quicksort in its code, so case does not count. No snippet holds both
        // quicksort and text, so the third term finds nothing.
        assertEquals(Set.of("sort", "helpers"), search("Quicksort array").keySet());
        assertEquals(Set.of("parse"), search("parse text").keySet());
        assertTrue(search("quicksort text").isEmpty());
    }

    @Test
    void wordsMatchAsPrefix() {
        assertEquals(Set.of("sort", "helpers"), search("qui").keySet());
        // pars matches Parse in the title of parse, and int matches integer in its description.
        // The other two hold int but no word that starts with pars.
        assertEquals(Set.of("parse"), search("pars int").keySet());
    }

    @Test
    void titleRanksAboveCode() {
        Map<String, Snippet> result = search("quicksort");

        assertEquals(Set.of("sort", "helpers"), result.keySet());
        assertTrue(result.get("sort").getRelevance() > result.get("helpers").getRelevance());
    }
}
