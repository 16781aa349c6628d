/*
 * Checks that Options hands out one shared ConfigurationFile per file name when two threads ask
 * for the same 500 names at the same time.
 */
package cloud.dorverio.desktop_client.core.options;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.inject.Guice;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class OptionsTest {

    /** At start the JavaFX thread and the background login load configuration files at the same time. */
    @Test
    void twoThreadsGetEachFileOnceAndTheSameObject() throws Exception {
        Options options = Guice.createInjector().getInstance(Options.class);
        List<String> fileNames = IntStream.range(0, 500).mapToObj(i -> "file" + i + ".properties").toList();
        // Each call asks Options for the 500 files in the same order, so index i names the same
        // file in both results.
        Callable<List<ConfigurationFile>> loadAll = () -> fileNames.stream().map(options::getConfiguration).toList();

        ExecutorService threads = Executors.newFixedThreadPool(2);
        Future<List<ConfigurationFile>> first = threads.submit(loadAll);
        Future<List<ConfigurationFile>> second = threads.submit(loadAll);
        for (int i = 0; i < fileNames.size(); i++) {
            // assertSame compares identity, so a second object made by a racing load fails the
            // test even if it equals the first.
            assertSame(first.get().get(i), second.get().get(i));
        }
        threads.shutdown();
    }
}
