/*
 * Wraps a jdeferred Deferred and its Promise so that callers register success, error and
 * completion callbacks while producers settle it with succeeded or failed. Each settling method
 * checks isPending, so only the first settle call takes effect and later ones are ignored.
 * Progress values are Doubles and are reachable only by subclasses. empty() returns a result whose
 * registration methods drop their callbacks.
 */
package cloud.dorverio.desktop_client;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class DeferredResult<R>
{
    private Deferred<R, Throwable, Double> deferred;

    private Promise<R, Throwable, Double> promise;


    /**
     * Each instance owns a fresh DeferredObject; the promise is kept as the view that callbacks
     * attach to, without access to resolve or reject.
     */
    public DeferredResult() {

        deferred = new DeferredObject<>();
        promise = deferred.promise();
    }


    public static <T> DeferredResult<T> empty() {

        return new EmptyDeferred<>();
    }


    /**
     * Returns this so that callback registrations can be chained.
     */
    public DeferredResult<R> onSuccess(SuccessCallback<R> successCallback) {

        promise.done(successCallback::onSuccess);
        return this;
    }

    public DeferredResult<R> onError(ErrorCallback errorCallback) {

        promise.fail(errorCallback::onError);
        return this;
    }

    /**
     * The callback runs after either resolution or rejection, and the state and values passed by
     * jdeferred are discarded.
     */
    public DeferredResult<R> onDone(DoneCallback callback) {

        promise.always((state, resolved, rejected) -> callback.onDone());

        return this;
    }


    public void succeeded() {

        if (deferred.isPending()) {

            deferred.resolve(null);
        }
    }

    public void succeeded(R result) {

        if (deferred.isPending()) {

            deferred.resolve(result);
        }
    }

    public void failed(Throwable exception) {

        if (deferred.isPending()) {

            deferred.reject(exception);
        }
    }


    protected Deferred<R, Throwable, Double> getDeferred() {

        return deferred;
    }

    protected Promise<R, Throwable, Double> getPromise() {

        return promise;
    }


    @FunctionalInterface
    public interface SuccessCallback<T>
    {
        void onSuccess(T result);
    }

    @FunctionalInterface
    public interface ErrorCallback
    {
        void onError(Throwable throwable);
    }

    @FunctionalInterface
    public interface DoneCallback
    {
        void onDone();
    }


    /**
     * Callbacks passed to it are never registered, so they never run, even if succeeded or failed
     * is later called on it.
     */
    private static class EmptyDeferred<T> extends DeferredResult<T>
    {
        @Override
        public DeferredResult<T> onSuccess(SuccessCallback<T> successCallback) {

            // prevent the passed callback from being called

            return this;
        }

        @Override
        public DeferredResult<T> onError(ErrorCallback errorCallback) {

            // prevent the passed callback from being called

            return this;
        }

        @Override
        public DeferredResult<T> onDone(DoneCallback callback) {

            // prevent the passed callback from being called

            return this;
        }
    }
}
