/*
 * Modal, non-resizable dialog that loads the changelist FXML, takes its title from the message
 * bundle, and hands the given Changelist to its controller to build the entries.
 */
package cloud.dorverio.desktop_client.ui.changelist;

import cloud.dorverio.desktop_client.ui.dialogs.Dialog;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import org.jetbrains.annotations.NotNull;

public class ChangelistDialog extends Dialog<ChangelistDialogController, Void> {

    public ChangelistDialog(@NotNull Changelist changelist) {
        super("/cloud/dorverio/desktop_client/ui/changelist/changelistDialog.fxml");
        setTitle(UiMessages.MESSAGES.getString("changelist.dialog.title"));
        setResizable(false);
        getController().setChangeList(changelist);
    }
}
