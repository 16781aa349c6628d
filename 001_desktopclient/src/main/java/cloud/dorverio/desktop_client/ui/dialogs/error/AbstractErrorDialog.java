/*
 * Base for error dialogs that return no value, whose controllers show or hide a report button and
 * an auto-report checkbox. Each constructor builds the dialog, either from an FXML file or from a
 * ready node and controller, and then tells the controller whether those report controls appear.
 */
package cloud.dorverio.desktop_client.ui.dialogs.error;

import cloud.dorverio.desktop_client.core.options.CoreSettings;
import cloud.dorverio.desktop_client.ui.dialogs.Dialog;

import javafx.scene.Parent;

import org.jetbrains.annotations.NotNull;

class AbstractErrorDialog<C extends AbstractErrorDialogController> extends Dialog<C, Void> {

    AbstractErrorDialog(@NotNull String dialogFileName) {
        // The one-argument form asks for the report controls to stay hidden.
        this(dialogFileName, false);
    }

    AbstractErrorDialog(@NotNull String dialogFileName, boolean showReportButton) {
        super(dialogFileName);
        // The request only holds while automatic reporting is off, so true with the setting on
        // becomes false and the controls stay hidden.
        showReportButton &= !CoreSettings.AUTO_SEND_ERROR_REPORT.getValue();
        getController().showReportButton(showReportButton);
    }

    AbstractErrorDialog(@NotNull Parent parent, C controller) {
        super(parent, controller);
        // As above, the report controls are hidden whenever reports are sent automatically.
        getController().showReportButton(!CoreSettings.AUTO_SEND_ERROR_REPORT.getValue());
    }
}
