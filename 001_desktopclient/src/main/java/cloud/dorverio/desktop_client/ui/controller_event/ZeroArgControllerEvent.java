/*
 * Event without data: trigger logs the event name, then calls every registered handler in
 * registration order, and a handler that throws stops the rest.
 */
package cloud.dorverio.desktop_client.ui.controller_event;

import cloud.dorverio.desktop_client.core.Logger;

public class ZeroArgControllerEvent extends AbstractControllerEvent<ZeroArgEventHandler> {

    public ZeroArgControllerEvent(String name) {
        super(name);
    }

    public void trigger() {
        Logger.log("Trigger event " + getName());
        for (ZeroArgEventHandler handler : getHandlers()) {
            handler.handle();
        }
    }
}
