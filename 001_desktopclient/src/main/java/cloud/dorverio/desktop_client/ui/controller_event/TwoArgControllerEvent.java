/*
 * Event whose handlers each receive two values, and the no-argument trigger passes null for both.
 * Handlers run in registration order after the event name is logged.
 */
package cloud.dorverio.desktop_client.ui.controller_event;

import cloud.dorverio.desktop_client.core.Logger;

public class TwoArgControllerEvent<T1, T2> extends AbstractControllerEvent<TwoArgEventHandler<T1, T2>> {

    public TwoArgControllerEvent(String name) {
        super(name);
    }

    public void trigger() {
        trigger(null, null);
    }

    public void trigger(T1 data1, T2 data2) {
        Logger.log("Trigger event " + getName());

        for (TwoArgEventHandler<T1, T2> handler : getHandlers()) {
            handler.handle(data1, data2);
        }
    }
}
