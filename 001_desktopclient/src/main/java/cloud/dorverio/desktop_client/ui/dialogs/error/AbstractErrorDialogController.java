/*
 * Shared close and report behaviour for error dialog controllers, with subclasses supplying the
 * report button and the auto-report checkbox through two abstract getters. The exception handler
 * either arrives by field injection or is passed to the constructor. sendReport asks it to report
 * and then closes the dialog, while close goes through sendReport whenever automatic reporting is
 * on.
 */
package cloud.dorverio.desktop_client.ui.dialogs.error;

import cloud.dorverio.desktop_client.DefaultExceptionHandler;
import cloud.dorverio.desktop_client.core.options.CoreSettings;
import cloud.dorverio.desktop_client.ui.dialogs.DialogController;

import com.google.inject.Inject;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractErrorDialogController extends DialogController<Void> {

    @Inject
    private DefaultExceptionHandler exceptionHandler;

    @NotNull
    abstract Button getReportButton();

    @NotNull
    abstract CheckBox getAutoReport();

    AbstractErrorDialogController() {}

    AbstractErrorDialogController(@NotNull DefaultExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    @FXML
    void sendReport() {
        exceptionHandler.reportError();
        getDialog().close();
    }

    @FXML
    public void close() {
        // The setting is read when the dialog closes, not when it opened, so a change made in
        // between decides whether a report is sent.
        if (CoreSettings.AUTO_SEND_ERROR_REPORT.getValue()) { sendReport(); }
        else                                                { getDialog().close(); }
    }

    /**
     * Both controls always share one visibility, and setVisible leaves their layout space in
     * place.
     */
    void showReportButton(boolean showButton) {
        getReportButton().setVisible(showButton);
        getAutoReport().setVisible(showButton);
    }
}
