/*
 * Shows a titled message dialog by loading the info FXML layout, setting the window title and
 * handing the message text to its controller.
 */
package cloud.dorverio.desktop_client.ui.dialogs.info;

import cloud.dorverio.desktop_client.ui.dialogs.Dialog;

import org.jetbrains.annotations.NotNull;

public class InfoDialog extends Dialog<InfoDialogController, Void>
{
    public InfoDialog(@NotNull String title, @NotNull String message)
    {
        super("/cloud/dorverio/desktop_client/ui/dialogs/info/infoDialog.fxml");

        setTitle(title);
        getController().setMessage(message);
    }
}
