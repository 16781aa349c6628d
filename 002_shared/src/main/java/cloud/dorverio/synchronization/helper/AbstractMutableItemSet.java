package cloud.dorverio.synchronization.helper;

import cloud.dorverio.synchronization.ItemSet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * An item set that answers ids and etags from an id-to-etag map. It keeps the very map passed
 * in, not a copy, so entries the owner of the map puts or removes later are seen here.
 * Subclasses read and write the items themselves.
 *
 * @param <T> Type of the items.
 */
public abstract class AbstractMutableItemSet<T> implements ItemSet<T> {

    private final Map<String, String> itemIdToEtagMap;

    /**
     * @param itemIdToEtagMap Etag of each item in this set, kept as it is.
     */
    protected AbstractMutableItemSet(Map<String, String> itemIdToEtagMap) {
        this.itemIdToEtagMap = itemIdToEtagMap;
    }

    @Override
    public Set<String> getItemIds() {
        return Collections.unmodifiableSet(itemIdToEtagMap.keySet());
    }

    @Override
    public boolean contains(String itemId) {
        return itemIdToEtagMap.containsKey(itemId);
    }

    @Override
    public String getEtag(String itemId) {
        return itemIdToEtagMap.get(itemId);
    }
}
