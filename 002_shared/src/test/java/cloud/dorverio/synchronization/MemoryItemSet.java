package cloud.dorverio.synchronization;

import cloud.dorverio.synchronization.helper.AbstractMutableItemSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An item set in memory whose items are texts that serve as their own etags.
 */
class MemoryItemSet extends AbstractMutableItemSet<String> {

    /** The id-to-etag map the set was made with, changed by the test like the client does. */
    final Map<String, String> etags;
    final Map<String, String> items = new HashMap<>();
    /** Ids whose add, delete or update throws. */
    final Set<String> failing = new HashSet<>();

    MemoryItemSet(Map<String, String> etags) {
        super(etags);
        this.etags = etags;
    }

    MemoryItemSet() {
        this(new HashMap<>());
    }

    /** Puts an item as if the user had written it on this side. */
    MemoryItemSet with(String itemId, String item) {
        items.put(itemId, item);
        etags.put(itemId, item);
        return this;
    }

    @Override
    public String getItem(String itemId) {
        return items.get(itemId);
    }

    @Override
    public void addItem(String itemId, String item) throws Exception {
        updateItem(itemId, item);
    }

    @Override
    public void delete(String itemId) throws Exception {
        failIfAsked(itemId);
        items.remove(itemId);
        etags.remove(itemId);
    }

    @Override
    public void updateItem(String itemId, String item) throws Exception {
        failIfAsked(itemId);
        with(itemId, item);
    }

    private void failIfAsked(String itemId) throws Exception {
        if (failing.contains(itemId))
            throw new Exception("write of " + itemId + " refused");
    }
}
