package cloud.dorverio.desktop_client.ui.dialogs.confirm;

/**
 * One of three possible results of a confirmation dialog.
 */
public enum ConfirmationResult {
    /**
     * The user confirmed a request by clicking the "yes" button.
     */
    YES,

    /**
     * The user has not confirmed the request by clicking the "no" button.
     */
    NO,

    /**
     * The user cancelled the process (e.g. by closing the window).
     */
    CANCEL
}
