package cloud.dorverio.synchronization;

/**
 * Observes a synchronization item by item. Each item reports started and then either finished
 * or failed.
 */
public interface ProgressListener {

    /**
     * The synchronization of an item begins.
     */
    void synchronizationStarted(String itemId);

    /**
     * The item was synchronized.
     */
    void synchronizationFinished(String itemId);

    /**
     * The synchronization of the item failed; the other items still go on.
     *
     * @param exception Cause of the failure.
     */
    void synchronizationFailed(String itemId, Throwable exception);
}
