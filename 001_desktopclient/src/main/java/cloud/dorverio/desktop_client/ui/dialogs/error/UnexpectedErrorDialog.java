package cloud.dorverio.desktop_client.ui.dialogs.error;

import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import org.jetbrains.annotations.NotNull;

/**
 * An error dialog that is displayed when there is an unexpected error.
 */
@SuppressWarnings("ClassHasNoToStringMethod")
public class UnexpectedErrorDialog extends AbstractErrorDialog<UnexpectedErrorDialogController> {

    private static final String TITLE = UiMessages.MESSAGES.getString("dialog.error.title");

    /**
     * Constructor.
     *
     * @param exception The exception to display in the dialog.
     */
    public UnexpectedErrorDialog(@NotNull Throwable exception) {
        // Requests the report button, but it still stays hidden while auto-report is enabled.
        super("unexpectedErrorDialog.fxml", true);
        setTitle(TITLE);
        // The exception message may be null. The controller then shows the unknown-error text.
        getController().setExceptionMessage(exception.getMessage());
    }
}
