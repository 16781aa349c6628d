/*
 * Named event that keeps its handlers in registration order; subclasses add trigger methods that
 * log the name and call every handler. Handlers cannot be removed, and a handler registered twice
 * runs twice.
 */
package cloud.dorverio.desktop_client.ui.controller_event;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractControllerEvent<H extends EventHandler> {

    private List<H> handlers;

    private String name;

    AbstractControllerEvent(@NotNull String name) {
        handlers = new LinkedList<>();
        this.name = name;
    }

    public void register(H handler) {
        handlers.add(handler);
    }

    List<H> getHandlers() {
        return handlers;
    }

    protected String getName() {
        return name;
    }
}
