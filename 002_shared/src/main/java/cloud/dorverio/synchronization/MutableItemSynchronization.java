package cloud.dorverio.synchronization;

import java.util.Set;
import java.util.TreeSet;

/**
 * Synchronizes two item sets A and B by a three-way comparison of each item's etags against the
 * {@link Status} of the last synchronization:
 * <ul>
 *     <li>an item on one side only is copied to the other side when it is new, and deleted when the
 *     status shows it was synchronized before, because then the other side deleted it;</li>
 *     <li>an item changed on one side only (its etag differs from the status) is written to the
 *     other side;</li>
 *     <li>an item changed on both sides goes to the {@link ConflictResolver}.</li>
 * </ul>
 * Afterwards the status holds the etags both sides have, which after a copy is the copied item's
 * etag for both. The status is not saved here.
 *
 * @param <T> Type of the items.
 */
public class MutableItemSynchronization<T> implements Synchronization<T> {

    private final ItemSet<T> itemSetA;
    private final ItemSet<T> itemSetB;
    private final Status status;
    private ConflictResolver<T> conflictResolver;
    private ProgressListener progressListener;

    /**
     * @param itemSetA Side A.
     * @param itemSetB Side B.
     * @param status Status of the last synchronization, which this synchronization updates.
     */
    public MutableItemSynchronization(ItemSet<T> itemSetA, ItemSet<T> itemSetB, Status status) {
        this.itemSetA = itemSetA;
        this.itemSetB = itemSetB;
        this.status = status;
    }

    @Override
    public synchronized void synchronize() {
        // A copy, since the item sets may change their id collections while items are copied.
        Set<String> itemIds = new TreeSet<>(itemSetA.getItemIds());
        itemIds.addAll(itemSetB.getItemIds());
        itemIds.addAll(status.getItemIds());

        for (String itemId : itemIds) {
            synchronize(itemId);
        }
    }

    /**
     * Synchronizes one item. A failure is reported to the listener and not thrown.
     */
    @Override
    public synchronized void synchronize(String itemId) {
        if (progressListener != null)
            progressListener.synchronizationStarted(itemId);

        try {
            synchronizeItem(itemId);
        } catch (Exception exception) {
            if (progressListener != null)
                progressListener.synchronizationFailed(itemId, exception);
            return;
        }

        if (progressListener != null)
            progressListener.synchronizationFinished(itemId);
    }

    private void synchronizeItem(String itemId) throws Exception {
        boolean inA = itemSetA.contains(itemId);
        boolean inB = itemSetB.contains(itemId);
        String etagA = inA ? itemSetA.getEtag(itemId) : null;
        String etagB = inB ? itemSetB.getEtag(itemId) : null;
        String lastEtagA = status.getEtagA(itemId);
        String lastEtagB = status.getEtagB(itemId);
        boolean synchronizedBefore = lastEtagA != null || lastEtagB != null;

        if (inA && inB) {
            boolean changedA = !etagA.equals(lastEtagA);
            boolean changedB = !etagB.equals(lastEtagB);

            if (changedA && changedB) {
                if (conflictResolver == null)
                    throw new IllegalStateException("Item " + itemId + " changed on both sides and no conflict resolver is set.");

                conflictResolver.resolveConflict(itemSetA, itemSetB, status, itemId, etagA, etagB);
            } else if (changedA) {
                itemSetB.updateItem(itemId, itemSetA.getItem(itemId));
                status.setEtags(itemId, etagA, etagA);
            } else if (changedB) {
                itemSetA.updateItem(itemId, itemSetB.getItem(itemId));
                status.setEtags(itemId, etagB, etagB);
            }
        } else if (inA) {
            if (synchronizedBefore) {
                itemSetA.delete(itemId);
                status.remove(itemId);
            } else {
                itemSetB.addItem(itemId, itemSetA.getItem(itemId));
                status.setEtags(itemId, etagA, etagA);
            }
        } else if (inB) {
            if (synchronizedBefore) {
                itemSetB.delete(itemId);
                status.remove(itemId);
            } else {
                itemSetA.addItem(itemId, itemSetB.getItem(itemId));
                status.setEtags(itemId, etagB, etagB);
            }
        } else {
            status.remove(itemId);
        }
    }

    @Override
    public void setConflictResolver(ConflictResolver<T> conflictResolver) {
        this.conflictResolver = conflictResolver;
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
