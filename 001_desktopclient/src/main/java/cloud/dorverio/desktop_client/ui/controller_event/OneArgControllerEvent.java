/*
 * Event whose handlers each receive one value, and the no-argument trigger passes null. Handlers
 * run in registration order, and an exception from one skips the rest.
 */
package cloud.dorverio.desktop_client.ui.controller_event;

import cloud.dorverio.desktop_client.core.Logger;

public class OneArgControllerEvent<T> extends AbstractControllerEvent<OneArgEventHandler<T>> {

    public OneArgControllerEvent(String name) {
        super(name);
    }

    public void trigger() {
        trigger(null);
    }

    public void trigger(T data) {
        Logger.log("Trigger event " + getName());

        for (OneArgEventHandler<T> handler : getHandlers()) {
            handler.handle(data);
        }
    }
}
