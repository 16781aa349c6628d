package cloud.dorverio.desktop_client.ui.dialogs.settings;

import cloud.dorverio.desktop_client.ui.dialogs.Dialog;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

/**
 * Displays the UI where the user can change application settings.
 */
public class SettingsDialog extends Dialog<SettingsController, Void>
{
    /**
     * Read once from the message bundle when the class loads, so every instance shares this title.
     */
    private static final String TITLE = UiMessages.MESSAGES.getString("dialog.settings.title");

    public SettingsDialog()
    {
        super("settingsDialog.fxml");

        setTitle(TITLE);
        // The size is fixed and cannot be changed by the user.
        setResizable(false);
    }
}
