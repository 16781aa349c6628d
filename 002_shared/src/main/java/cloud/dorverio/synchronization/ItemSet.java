package cloud.dorverio.synchronization;

import java.util.Set;

/**
 * One side of a synchronization: a set of items, each with an id and an etag that changes
 * whenever the item changes.
 *
 * @param <T> Type of the items.
 */
public interface ItemSet<T> {

    /**
     * @return The ids of all items in this set.
     */
    Set<String> getItemIds();

    /**
     * @param itemId Id of an item.
     * @return {@code true} if this set holds the item.
     */
    boolean contains(String itemId);

    /**
     * @param itemId Id of an item in this set.
     * @return The current etag of the item.
     */
    String getEtag(String itemId) throws Exception;

    /**
     * @param itemId Id of an item in this set.
     * @return The item.
     */
    T getItem(String itemId) throws Exception;

    /**
     * Adds an item that this set does not hold yet.
     */
    void addItem(String itemId, T item) throws Exception;

    /**
     * Deletes an item of this set.
     */
    void delete(String itemId) throws Exception;

    /**
     * Replaces an item of this set with a new version.
     */
    void updateItem(String itemId, T item) throws Exception;
}
