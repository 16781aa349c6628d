package cloud.dorverio.desktop_client.core.synchronization;

import java.util.LinkedList;
import java.util.List;

/**
 * Results after a synchronization operation.
 */
public class SyncResult {

    /**
     * Filled during synchronization by LocalSnippetSet and SyncProgressListener.
     */
    private final List<SyncResultEntry> newSnippets = new LinkedList<>();
    private final List<SyncResultEntry> updatedSnippets = new LinkedList<>();
    private final List<SyncResultEntry> deletedSnippets = new LinkedList<>();
    private int errorCount;


    /**
     * All writers lock this instance, so entries added from several threads are not lost.
     */
    synchronized void addNewSnippet(SyncResultEntry entry) {
        newSnippets.add(entry);
    }

    synchronized void addUpdatedSnippet(SyncResultEntry entry) {
        updatedSnippets.add(entry);
    }

    synchronized void addDeletedSnippet(SyncResultEntry entry) {
        deletedSnippets.add(entry);
    }

    synchronized void increaseErrorCount() {
        errorCount += 1;
    }


    /**
     * @return The number of errors that occurred during the synchronization process.
     */
    public int getErrorCount() {
        return errorCount;
    }


    /**
     * @return The preview of a number of snippets which has been received on the last synchronization.
     */
    public List<SyncResultEntry> getNewSnippets() {
        // Returns the live list, not a copy.
        return newSnippets;
    }

    /**
     * @return The preview of a number of snippets which has been updated on the last synchronization.
     */
    public List<SyncResultEntry> getUpdatedSnippets() {
        return updatedSnippets;
    }

    /**
     * @return The preview of a number of snippets which has been deleted on the last synchronization.
     */
    public List<SyncResultEntry> getDeletedSnippets() {
        return deletedSnippets;
    }


    /**
     * Returns {@code true} if certain snippet information or an error information are not available
     * because the last synchronization operation did not change anything in the local storage.
     */
    public boolean isEmpty() {
        // True only if nothing was added, updated or deleted and no error was counted. For
        // example, one failure with no changes gives false.
        return newSnippets.isEmpty()
                && updatedSnippets.isEmpty()
                && deletedSnippets.isEmpty()
                && errorCount == 0;
    }

    /**
     * Returns {@code true} if some errors occurred during the last synchronization operation.
     */
    boolean hasErrors() {
        // True from the first counted failure onward.
        return errorCount > 0;
    }
}
