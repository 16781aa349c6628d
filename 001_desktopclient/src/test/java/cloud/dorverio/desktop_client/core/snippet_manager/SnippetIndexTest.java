/*
 * Checks that SnippetIndex keeps every snippet when two threads add to one index at the same time.
 * The 200 ids are split into two disjoint halves of 100, each added by its own thread, and a
 * match-all query must then return all 200 ids.
 */
package cloud.dorverio.desktop_client.core.snippet_manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Guice;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.IntStream;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.junit.jupiter.api.Test;

class SnippetIndexTest {

    /** The synchronization thread adds snippets while the JavaFX thread saves one. */
    @Test
    void twoThreadsWriteAtOnceAndEverySnippetIsFound() throws Exception {
        SnippetIndex index = Guice.createInjector().getInstance(SnippetIndex.class);
        List<String> ids = IntStream.range(0, 200).mapToObj(i -> "snippet" + i).toList();
        ExecutorService threads = Executors.newFixedThreadPool(2);
        List<Future<Object>> writes = threads.invokeAll(List.of(adding(index, ids.subList(0, 100)), adding(index, ids.subList(100, 200))));
        // invokeAll returns only when both tasks are done, and get rethrows an exception thrown
        // inside a task, so a failed add fails the test.
        for (Future<Object> write : writes) {
            write.get();
        }
        threads.shutdown();

        // Both lists are sorted, so the order of the query result does not count.
        assertEquals(ids.stream().sorted().toList(), index.query(new MatchAllDocsQuery()).keySet().stream().sorted().toList());
    }

    private static Callable<Object> adding(SnippetIndex index, List<String> ids) {
        return () -> {
            for (String id : ids) {
                index.add(new Snippet().setId(id).setLanguage(Language.JAVA).setTitle(id).setDescription("").setCode(""));
            }
            return null;
        };
    }
}
