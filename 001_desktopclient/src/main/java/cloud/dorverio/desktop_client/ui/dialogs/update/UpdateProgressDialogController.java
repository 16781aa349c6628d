/*
 * Holds the dialog's progress value and cancel flag, which the dialog hands to the download code,
 * and mirrors progress onto the bar. FXML calls initialize after injecting progressBar, so the
 * listener can use the bar.
 */
package cloud.dorverio.desktop_client.ui.dialogs.update;

import cloud.dorverio.desktop_client.ui.dialogs.DialogController;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.control.ProgressBar;

public class UpdateProgressDialogController extends DialogController<Void>
{
    /**
     * Starts at 0; the listener queues every change onto the bar with Platform.runLater.
     */
    private final DoubleProperty progress = new SimpleDoubleProperty(0);

    private final BooleanProperty cancel = new SimpleBooleanProperty(false);

    @FXML
    private ProgressBar progressBar;

    @FXML
    void initialize()
    {
        // The download reports its progress from a background thread, so the bar is updated on
        // the JavaFX application thread.
        progress.addListener((observable, oldValue, newValue) ->
                Platform.runLater(() -> progressBar.setProgress(newValue.doubleValue())));
    }

    @FXML
    void cancel()
    {
        // Listeners on the flag learn of the cancel; the dialog stays open until its caller closes
        // it.
        cancel.set(true);
    }

    DoubleProperty getProgressProperty()
    {
        return progress;
    }

    BooleanProperty getCancelProperty()
    {
        return cancel;
    }
}
