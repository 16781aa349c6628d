/*
 * Base link of a chain in which each subclass does its step in init and calls callNext to start
 * the following link, possibly from a callback.
 */
package cloud.dorverio.desktop_client.core.initialization;

public abstract class Initializer {
    private Initializer next;

    protected abstract void init();

    void setNext(Initializer next) {
        this.next = next;
    }

    protected void callNext() {
        if (next != null) {
            next.init();
        }
    }
}
