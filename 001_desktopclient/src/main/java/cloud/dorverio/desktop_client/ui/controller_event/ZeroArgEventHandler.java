/*
 * Callback invoked with no data by ZeroArgControllerEvent.trigger.
 */
package cloud.dorverio.desktop_client.ui.controller_event;

@FunctionalInterface
public interface ZeroArgEventHandler extends EventHandler {

    void handle();
}
