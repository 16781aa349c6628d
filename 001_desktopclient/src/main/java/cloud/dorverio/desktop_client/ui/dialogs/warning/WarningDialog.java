package cloud.dorverio.desktop_client.ui.dialogs.warning;

import cloud.dorverio.desktop_client.ui.dialogs.info.InfoDialog;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the user about something that did not go as expected: the info dialog's message and OK
 * button under the warning title.
 */
public class WarningDialog extends InfoDialog
{
    public WarningDialog(@NotNull String message)
    {
        super(UiMessages.MESSAGES.getString("dialog.warning.title"), message);
    }
}
