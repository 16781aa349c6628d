package cloud.dorverio.desktop_client.ui.dialogs.error;

import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that informs the user about an error that happened. If the auto-report feature is enabled the error is
 * reported when the dialog is closed. If the feature is disabled, a button can appear that the user can decide to
 * press to send a report.
 */
@SuppressWarnings("ClassHasNoToStringMethod")
public class ErrorDialog extends AbstractErrorDialog<ErrorDialogController> {

    private static final String FXML_FILE = "errorDialog.fxml";
    /**
     * Resolved once, when the class loads.
     */
    private static final String TITLE     = UiMessages.MESSAGES.getString("dialog.error.title");

    /**
     * Constructor.
     *
     * @param generalMessage A general description what problem exactly occurred.
     * @param detailMessage  A technical description of the problem.
     */
    public ErrorDialog(@NotNull String generalMessage, @Nullable String detailMessage) {
        // Without the flag, the report button stays hidden.
        this(generalMessage, detailMessage, false);
    }

    /**
     * Constructor.
     *
     * @param generalMessage   A general description what problem exactly occurred.
     * @param detailMessage    A technical description of the problem.
     * @param showReportButton Whether the send-report button should be shown.
     */
    public ErrorDialog(@NotNull String generalMessage, @Nullable String detailMessage, boolean showReportButton) {
        // The report button appears only if it is requested and auto-report is off.
        super(FXML_FILE, showReportButton);
        setTitle(TITLE);
        // Uses the controller and scene that the super constructor loaded, so it must come after
        // it.
        getController().setMessage(generalMessage, detailMessage);
    }
}
