package cloud.dorverio.synchronization;

/**
 * Decides about an item that changed on both sides since the last synchronization. The
 * resolver looks at the item and applies the version of side A or side B, or neither.
 *
 * @param <T> Type of the items.
 */
public abstract class ConflictResolver<T> {

    private ItemSet<T> itemSetA;
    private ItemSet<T> itemSetB;
    private String itemId;
    private String etagA;
    private String etagB;

    /**
     * Resolves the conflict of one item by calling {@link #applyItemA()}, {@link #applyItemB()}
     * or neither.
     *
     * @param itemId Id of the item.
     * @param etagA Current etag of the item on side A.
     * @param etagB Current etag of the item on side B.
     */
    public abstract void resolve(String itemId, String etagA, String etagB) throws Exception;

    /**
     * @return The item of the conflict as side A holds it.
     */
    protected T getItemA() throws Exception {
        return itemSetA.getItem(itemId);
    }

    /**
     * Writes the item of side A to side B.
     */
    protected void applyItemA() throws Exception {
        itemSetB.updateItem(itemId, getItemA());
        etagB = etagA;
    }

    /**
     * Writes the item of side B to side A.
     */
    protected void applyItemB() throws Exception {
        itemSetA.updateItem(itemId, itemSetB.getItem(itemId));
        etagA = etagB;
    }

    /**
     * Hands the conflict of one item to {@link #resolve} and records in the status the etags both
     * sides have afterwards: after a copy the copied item's etag for both, else each side's own.
     */
    void resolveConflict(ItemSet<T> itemSetA, ItemSet<T> itemSetB, Status status,
                         String itemId, String etagA, String etagB) throws Exception {
        this.itemSetA = itemSetA;
        this.itemSetB = itemSetB;
        this.itemId = itemId;
        this.etagA = etagA;
        this.etagB = etagB;

        resolve(itemId, etagA, etagB);
        status.setEtags(itemId, this.etagA, this.etagB);
    }
}
