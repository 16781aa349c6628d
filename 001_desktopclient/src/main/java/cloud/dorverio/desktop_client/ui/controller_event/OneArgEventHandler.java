/*
 * Callback for the single value passed to OneArgControllerEvent.trigger, possibly null.
 */
package cloud.dorverio.desktop_client.ui.controller_event;

@FunctionalInterface
public interface OneArgEventHandler<T> extends EventHandler {

    void handle(T data);
}
