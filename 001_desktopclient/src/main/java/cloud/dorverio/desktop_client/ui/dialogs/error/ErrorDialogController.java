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
 * The controller of the error dialog.
 */
public class ErrorDialogController extends AbstractErrorDialogController {

    /**
     * The text component providing the general error message.
     */
    @FXML
    private Text generalMessageText;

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
     * Determines if error will be reported without further interaction from the user in future.
     */
    @FXML
    private CheckBox autoReport;

    /**
     * Runs after the FXML fields are injected, so autoReport is available here. Ties the checkbox
     * to the auto-report setting.
     */
    @FXML
    public void initialize() {
        OptionBinder.bind(autoReport, CoreSettings.AUTO_SEND_ERROR_REPORT);
    }

    /**
     * Sets the message to be displayed in the error dialog.
     *
     * @param generalMessage A general human-readable message describing the problem.
     * @param detailMessage  A detailed message describing the problem.
     */
    void setMessage(@NotNull String generalMessage, @Nullable String detailMessage) {
        // Both texts wrap 20 px inside the scene width, e.g. 280 px in a 300 px scene, and re-wrap
        // as the scene resizes.
        generalMessageText.wrappingWidthProperty().bind(getDialog().getScene().widthProperty().subtract(20));
        detailedMessageText.wrappingWidthProperty().bind(getDialog().getScene().widthProperty().subtract(20));
        generalMessageText.setText(generalMessage);
        // A null detail shows the localized unknown-error text instead of nothing.
        detailedMessageText.setText(
                detailMessage == null
                        ? UiMessages.MESSAGES.getString("error.unknown")
                        : detailMessage
        );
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
        // Same as the inherited close, including the automatic report when auto-report is enabled.
        super.close();
    }

    @Override
    @NotNull
    Button getReportButton() { return reportButton; }

    @Override
    @NotNull
    CheckBox getAutoReport() { return autoReport; }
}
