/*
 * Opens URLs in the default browser through JavaFX HostServices kept in a static field, so init
 * must run before any call to open.
 */
package cloud.dorverio.desktop_client.ui.browser;

import javafx.application.HostServices;

import org.jetbrains.annotations.NotNull;

public class DefaultBrowser {

    private static HostServices hostServices;

    public static void init(HostServices hostServices) {
        DefaultBrowser.hostServices = hostServices;
    }

    public void open(@NotNull String url) {
        hostServices.showDocument(url);
    }
}
