package cloud.dorverio.synchronization;

/**
 * Synchronizes two item sets.
 *
 * @param <T> Type of the items.
 */
public interface Synchronization<T> {

    /**
     * Synchronizes every item that is on either side or in the status.
     */
    void synchronize();

    /**
     * Synchronizes a single item.
     */
    void synchronize(String itemId);

    /**
     * Sets the resolver for items that changed on both sides.
     */
    void setConflictResolver(ConflictResolver<T> conflictResolver);

    /**
     * Sets the listener that is told about each item.
     */
    void setProgressListener(ProgressListener progressListener);
}
