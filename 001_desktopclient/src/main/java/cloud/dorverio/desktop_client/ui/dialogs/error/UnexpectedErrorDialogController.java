package cloud.dorverio.desktop_client.ui.dialogs.error;

import cloud.dorverio.desktop_client.core.options.CoreSettings;
import cloud.dorverio.desktop_client.ui.OptionBinder;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The controller of the unexpected error dialog.
 */
public class UnexpectedErrorDialogController extends AbstractErrorDialogController {

    /**
     * The text component providing the detailed error message.
     */
    @FXML
    private Text detailedMessageText;

    /**
     * The button to send an error report.
     */
    @FXML
    private Button reportButton;

    /**
     * Determines if errors will be reported automatically in future.
     */
    @FXML
    private CheckBox autoReport;

    @FXML
    public void initialize() {
        // Runs after FXML injection, so autoReport is set here. Ties the checkbox to the
        // auto-report setting.
        OptionBinder.bind(autoReport, CoreSettings.AUTO_SEND_ERROR_REPORT);
    }

    /**
     * Sets the detailed message to be displayed in the error dialog.
     *
     * @param message The exception message.
     */
    void setExceptionMessage(@Nullable String message) {
        // Wraps 20 px inside the scene width, e.g. 280 px in a 300 px scene, and follows resizes.
        // The scene must already exist.
        detailedMessageText.wrappingWidthProperty().bind(getDialog().getScene().widthProperty().subtract(20));
        // A null message shows the localized unknown-error text instead of an empty line.
        detailedMessageText.setText(message == null ? UiMessages.MESSAGES.getString("error.unknown") : message);
    }

    /**
     * Called when the user clicks on the send-report button.
     */
    @Override
    @FXML
    void sendReport() {
        // Behaves exactly as the inherited handler. The override only declares it on this FXML
        // controller class.
        super.sendReport();
    }

    /**
     * Called when the user closes the dialog.
     */
    @Override
    @FXML
    public void close() {
        super.close();
    }

    @Override
    @NotNull
    Button getReportButton() { return reportButton; }

    @Override
    @NotNull
    CheckBox getAutoReport() { return autoReport; }
}
