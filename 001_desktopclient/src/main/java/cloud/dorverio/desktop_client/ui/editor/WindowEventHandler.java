package cloud.dorverio.desktop_client.ui.editor;

import java.util.Map;

import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

/**
 * Keeps the main window, so that key events which the editor's WebView would consume still reach
 * the window's shortcuts (the accelerators of its scene, see GlobalShortcutHandler).
 */
public class WindowEventHandler {

    private Stage stage;

    public void init(Stage stage) {
        this.stage = stage;
    }

    /**
     * Runs the window's shortcut that matches the key event and consumes the event, so the editor
     * does not handle the key as well. Other keys pass unchanged.
     */
    void handle(KeyEvent event) {
        for (Map.Entry<KeyCombination, Runnable> accelerator : stage.getScene().getAccelerators().entrySet()) {
            if (accelerator.getKey().match(event)) {
                event.consume();
                accelerator.getValue().run();
                return;
            }
        }
    }
}
