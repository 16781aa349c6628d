package cloud.dorverio.desktop_client.core.initialization;

public abstract class Initializer {
    private cloud.dorverio.desktop_client.core.initialization.Initializer next;

    protected abstract void init();

    void setNext(cloud.dorverio.desktop_client.core.initialization.Initializer next) {
        this.next = next;
    }

    protected void callNext() {
        if (next != null) {
            next.init();
        }
    }
}
