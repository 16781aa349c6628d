/*
 * Runs MutableItemSynchronization between two in-memory MemoryItemSet sides and a
 * CsvMutableItemStatus in a temporary folder. Each test checks the items on both sides, the etags
 * left in the status and the events the listener recorded. Every test starts from empty sides and
 * a status whose file does not exist yet. A MemoryItemSet item is its own etag, so the expected
 * status values are item texts.
 */
package cloud.dorverio.synchronization;

import cloud.dorverio.synchronization.helper.CsvMutableItemStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MutableItemSynchronizationTest {

    @TempDir
    Path folder;

    private MemoryItemSet a;
    private MemoryItemSet b;
    private Status status;
    private MutableItemSynchronization<String> sync;
    private final List<String> events = new ArrayList<>();

    @BeforeEach
    void setUp() {
        a = new MemoryItemSet();
        b = new MemoryItemSet();
        // The file does not exist yet, so loadSilently gives an empty status;
        // statusSurvivesSaveAndReload later saves to and reloads this same path.
        status = CsvMutableItemStatus.loadSilently(folder.resolve("status.csv"));
        sync = new MutableItemSynchronization<>(a, b, status);
        // Each event is recorded as text, so tests can assert the exact order of started, finished
        // and failed for each item.
        sync.setProgressListener(new ProgressListener() {
            public void synchronizationStarted(String itemId) { events.add("started " + itemId); }
            public void synchronizationFinished(String itemId) { events.add("finished " + itemId); }
            public void synchronizationFailed(String itemId, Throwable exception) { events.add("failed " + itemId); }
        });
    }

    private void assertStatus(String itemId, String etagA, String etagB) {
        assertEquals(etagA, status.getEtagA(itemId));
        assertEquals(etagB, status.getEtagB(itemId));
    }

    @Test
    void newItemOnEitherSideIsCopiedToTheOther() {
        a.with("x", "x1");
        b.with("y", "y1");

        sync.synchronize();

        assertEquals(Map.of("x", "x1", "y", "y1"), a.items);
        assertEquals(Map.of("x", "x1", "y", "y1"), b.items);
        assertStatus("x", "x1", "x1");
        assertStatus("y", "y1", "y1");
        // synchronize collects the ids in a TreeSet, so items are visited in sorted order and x
        // comes before y.
        assertEquals(List.of("started x", "finished x", "started y", "finished y"), events);
    }

    @Test
    void itemDeletedAfterEarlierSyncIsDeletedOnTheOtherSide() {
        a.with("x", "x1").with("y", "y1");
        sync.synchronize();

        // As SynchronizationService does: drop the entry from the map the set was made with.
        a.etags.remove("x");
        a.items.remove("x");
        // x is now only in B, and the status still holds x1 for it, so synchronizedBefore is true
        // and B's copy is deleted instead of being copied back to A.
        sync.synchronize("x");
        // This is the mirror case: y disappears from B, and the next full run deletes A's copy.
        b.items.remove("y");
        b.etags.remove("y");
        sync.synchronize();

        assertTrue(a.items.isEmpty());
        assertTrue(b.items.isEmpty());
        // Each deletion also removes the item's status entry, so the status ends up empty.
        assertTrue(status.getItemIds().isEmpty());
    }

    @Test
    void itemChangedOnOneSideIsWrittenToTheOther() {
        a.with("x", "x1").with("y", "y1");
        sync.synchronize();

        // Only A's x and only B's y now differ from their status etags x1 and y1, so each is
        // written in one direction and no resolver is needed.
        a.with("x", "x2");
        b.with("y", "y2");
        sync.synchronize();

        assertEquals(Map.of("x", "x2", "y", "y2"), a.items);
        assertEquals(Map.of("x", "x2", "y", "y2"), b.items);
        // After a one-sided write, both status etags become the etag of the written item.
        assertStatus("x", "x2", "x2");
        assertStatus("y", "y2", "y2");
    }

    @Test
    void itemChangedOnBothSidesGoesToTheResolver() {
        a.with("x", "x1").with("y", "y1").with("z", "z1");
        sync.synchronize();
        // All three items now differ from their status etags on both sides, so each one reaches
        // the resolver.
        a.with("x", "x2a").with("y", "y2a").with("z", "z2a");
        b.with("x", "x2b").with("y", "y2b").with("z", "z2b");

        List<String> seen = new ArrayList<>();
        sync.setConflictResolver(new ConflictResolver<>() {
            @Override
            public void resolve(String itemId, String etagA, String etagB) throws Exception {
                // getItemA reads A's version, and etagA and etagB are the current etags, which
                // here equal the item texts.
                seen.add(itemId + ":" + getItemA() + ":" + etagA + ":" + etagB);
                if (itemId.equals("x"))
                    applyItemA();
                else if (itemId.equals("y"))
                    applyItemB();
            }
        });
        sync.synchronize();

        // The resolver copies A's x to B and B's y to A, and leaves z as it is on both sides.
        assertEquals(List.of("x:x2a:x2a:x2b", "y:y2a:y2a:y2b", "z:z2a:z2a:z2b"), seen);
        assertEquals(Map.of("x", "x2a", "y", "y2b", "z", "z2a"), a.items);
        assertEquals(Map.of("x", "x2a", "y", "y2b", "z", "z2b"), b.items);
        assertStatus("x", "x2a", "x2a");
        assertStatus("y", "y2b", "y2b");
        // Neither side applied: the status holds each side's own etag, so the next run is quiet.
        assertStatus("z", "z2a", "z2b");
        sync.synchronize();
        assertEquals(3, seen.size());
    }

    @Test
    void failingItemIsReportedAndDoesNotStopTheOthers() {
        a.with("x", "x1").with("y", "y1").with("z", "z1");
        // Every write of y to B throws, so copying y from A to B fails inside synchronizeItem.
        b.failing.add("y");

        sync.synchronize();

        // The failure is caught for y alone: y reports failed instead of finished, and z is still
        // synchronized afterwards.
        assertEquals(List.of("started x", "finished x", "started y", "failed y", "started z", "finished z"), events);
        assertEquals(Set.of("x", "z"), b.items.keySet());
        // The status is set only after a write succeeds, so y gets no entry.
        assertNull(status.getEtagA("y"));

        // Still new, not deleted, on the next run.
        b.failing.clear();
        sync.synchronize("y");
        assertEquals("y1", b.items.get("y"));
    }

    @Test
    void statusSurvivesSaveAndReload() throws Exception {
        Path file = folder.resolve("status.csv");
        a.with("x", "x1").with("y", "y1");
        sync.synchronize();
        // The status treats etags as plain text, so any values can be stored and read back.
        status.setEtags("y", "1700", "1800");
        // save writes one line of the form id,etagA,etagB for each item.
        status.save();

        Status reloaded = CsvMutableItemStatus.loadSilently(file);

        assertEquals(Set.of("x", "y"), reloaded.getItemIds());
        assertEquals("x1", reloaded.getEtagA("x"));
        assertEquals("x1", reloaded.getEtagB("x"));
        assertEquals("1700", reloaded.getEtagA("y"));
        assertEquals("1800", reloaded.getEtagB("y"));

        // A missing or unreadable file gives an empty status.
        assertTrue(CsvMutableItemStatus.loadSilently(folder.resolve("missing.csv")).getItemIds().isEmpty());
        // This line has no three comma-separated fields, so loadSilently throws internally and
        // clears what it had read.
        Files.writeString(file, "not a status line\n");
        assertTrue(CsvMutableItemStatus.loadSilently(file).getItemIds().isEmpty());
    }
}
