package cloud.dorverio.desktop_client.ui.dialogs.confirm;

/**
 * A confirmation dialog where the user can choose between "YES" and "NO".
 */
public class ConfirmDialog extends CancelableConfirmDialog {

    /**
     * Constructor.
     *
     * @param title   The title of the dialog.
     * @param message The question that is asked to the user.
     */
    public ConfirmDialog(String title, String message) {
        super(title, message);
        // Without a cancel option, a dialog closed without a choice reports NO instead of CANCEL.
        setResult(ConfirmationResult.NO);
        getController().removeCancelButton();
    }
}
