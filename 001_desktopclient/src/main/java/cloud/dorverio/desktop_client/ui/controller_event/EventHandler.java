package cloud.dorverio.desktop_client.ui.controller_event;

/**
 * Package-private marker that bounds the handler type of AbstractControllerEvent.
 */
interface EventHandler {
    // Common super interface for all event handlers.
}
