/*
 * Extends the promise wrapper with progress reporting and a cancel flag: setProgress pushes values
 * to handlers added through onProgress, and cancel sets the flag and runs the registered cancel
 * action, if any.
 */
package cloud.dorverio.desktop_client;

public class CancellableDeferredResult<R> extends DeferredResult<R>
{
    private boolean canceled;

    private Runnable onCancel;


    public CancellableDeferredResult<R> onProgress(ProgressHandler progressHandler) {

        getPromise().progress(progressHandler::onProgress);
        return this;
    }

    public void setProgress(double progress) {

        getDeferred().notify(progress);
    }

    public synchronized void cancel() {

        canceled = true;

        if (onCancel != null) {
            onCancel.run();
        }
    }

    /**
     * Replaces any earlier action; an action registered after cancel() is never run by it.
     */
    public void onCancel(Runnable runnable) {

        onCancel = runnable;
    }


    public synchronized boolean isCanceled() {

        return canceled;
    }


    @FunctionalInterface
    public interface ProgressHandler
    {
        void onProgress(double progress);
    }
}
