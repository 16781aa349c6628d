/*
 * Callback for TwoArgControllerEvent, and either argument may be null.
 */
package cloud.dorverio.desktop_client.ui.controller_event;

@FunctionalInterface
public interface TwoArgEventHandler<T1, T2> extends EventHandler {

    void handle(T1 data1, T2 data2);
}
