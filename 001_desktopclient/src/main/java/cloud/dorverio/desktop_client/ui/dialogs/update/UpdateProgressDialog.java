package cloud.dorverio.desktop_client.ui.dialogs.update;

import cloud.dorverio.desktop_client.ui.dialogs.Dialog;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;

/**
 * Shows the progress of an update download and lets the user cancel it. The caller closes it when
 * the download has finished or was canceled.
 */
public class UpdateProgressDialog extends Dialog<UpdateProgressDialogController, Void>
{
    public UpdateProgressDialog()
    {
        super("updateProgressDialog.fxml");
        setTitle(UiMessages.MESSAGES.getString("dialog.update.title"));
    }

    /**
     * The progress from 0 to 1 that the progress bar shows. It may be set from any thread.
     */
    public DoubleProperty getProgressProperty()
    {
        return getController().getProgressProperty();
    }

    /**
     * Turns true when the user presses the cancel button.
     */
    public BooleanProperty getCancelProperty()
    {
        return getController().getCancelProperty();
    }
}
