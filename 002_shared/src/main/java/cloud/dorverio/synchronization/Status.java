package cloud.dorverio.synchronization;

import java.io.IOException;
import java.util.Set;

/**
 * The state of the last synchronization: for each item the etag it had on side A and on side B
 * when it was last synchronized.
 */
public interface Status {

    /**
     * @return The ids of all items that were synchronized before.
     */
    Set<String> getItemIds();

    /**
     * @return The etag the item had on side A after its last synchronization, or {@code null} if
     * it was never synchronized.
     */
    String getEtagA(String itemId);

    /**
     * @return The etag the item had on side B after its last synchronization, or {@code null} if
     * it was never synchronized.
     */
    String getEtagB(String itemId);

    /**
     * Records the etags both sides have after synchronizing an item.
     */
    void setEtags(String itemId, String etagA, String etagB);

    /**
     * Forgets an item that is gone from both sides.
     */
    void remove(String itemId);

    /**
     * Stores this status so that the next synchronization can compare against it.
     */
    void save() throws IOException;
}
