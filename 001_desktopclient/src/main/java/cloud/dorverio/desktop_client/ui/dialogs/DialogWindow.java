package cloud.dorverio.desktop_client.ui.dialogs;

import javafx.scene.Scene;

/**
 * The window of a dialog as seen by its {@link DialogController}.
 *
 * @param <R> Return value type
 */
public interface DialogWindow<R> {

    Scene getScene();

    void close();

    /**
     * The last value set here is what the caller waiting on the dialog receives.
     */
    void setResult(R result);
}
