package cloud.dorverio.desktop_client.ui.dialogs.confirm;

import cloud.dorverio.desktop_client.ui.dialogs.Dialog;

/**
 * A confirmation dialog where the user can resign from making a decision (result {@link ConfirmationResult#CANCEL}).
 */
public class CancelableConfirmDialog extends Dialog<ConfirmDialogController, ConfirmationResult> {

    /**
     * Constructor.
     *
     * @param title   The title of the dialog.
     * @param message The question that is asked to the user.
     */
    public CancelableConfirmDialog(String title, String message) {
        super("confirmDialog.fxml");
        setTitle(title);
        getController().setMessage(message);
        setSize(300, 150);
        // The result stays CANCEL unless a button handler overwrites it, so a dialog closed
        // without pressing a button reports CANCEL.
        setResult(ConfirmationResult.CANCEL);
    }
}
