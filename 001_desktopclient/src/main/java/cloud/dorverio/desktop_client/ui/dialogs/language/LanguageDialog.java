package cloud.dorverio.desktop_client.ui.dialogs.language;

import cloud.dorverio.desktop_client.ui.dialogs.Dialog;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;
import cloud.dorverio.shared.snippet.Language;

/**
 * Displays a dialog in which the user can change the language for a code snippet.
 */
public class LanguageDialog extends Dialog<LanguageDialogController, Language>
{
    /**
     * Read once from the message bundle when the class loads, so every instance shares this title.
     */
    private static final String TITLE = UiMessages.MESSAGES.getString("dialog.language.title");

    public LanguageDialog()
    {
        super("languageDialog.fxml");
        // The size is fixed and cannot be changed by the user.
        setResizable(false);
        setTitle(TITLE);
    }
}
