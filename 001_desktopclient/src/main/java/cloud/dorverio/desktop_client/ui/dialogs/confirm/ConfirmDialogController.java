package cloud.dorverio.desktop_client.ui.dialogs.confirm;

import cloud.dorverio.desktop_client.ui.dialogs.DialogController;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;

/**
 * The controller for the confirmation dialog.
 */
public class ConfirmDialogController extends DialogController<ConfirmationResult> {

    /**
     * The button container
     */
    @FXML
    private Pane buttonContainer;

    /**
     * The rejection button.
     */
    @FXML
    private Button buttonNo;

    /**
     * The confirmation button.
     */
    @FXML
    private Button buttonYes;

    /**
     * The cancel button.
     */
    @FXML
    private Button buttonCancel;

    /**
     * The text describing the choice for the user.
     */
    @FXML
    private Text messageText;

    /**
     * Sets the message displayed by the dialog.
     *
     * @param message The message to set.
     */
    void setMessage(String message) {
        // Wraps the text 20 px inside the scene width and follows resizes, e.g. 280 px in a 300 px
        // scene. The dialog's scene must already exist.
        messageText.wrappingWidthProperty().bind(getDialog().getScene().widthProperty().subtract(20));
        messageText.setText(message);
    }

    /**
     * Removes the cancellation button so the user can choose only between "YES" and "NO".
     */
    void removeCancelButton() {
        // The default button reacts to Enter. It moves to NO before cancel is removed, so Enter
        // still answers the dialog.
        buttonCancel.setDefaultButton(false);
        buttonNo.setDefaultButton(true);
        buttonContainer.getChildren().remove(buttonCancel);
    }

    /**
     * Called when the user chooses "no" in the dialog.
     *
     * @param event The event.
     */
    @FXML
    public void no(ActionEvent event) {
        // The result is set before closing, so it is in place once the dialog is closed.
        getDialog().setResult(ConfirmationResult.NO);
        getDialog().close();
    }

    /**
     * Called when the user chooses "yes" in the dialog.
     *
     * @param event The event.
     */
    @FXML
    public void yes(ActionEvent event) {
        getDialog().setResult(ConfirmationResult.YES);
        getDialog().close();
    }

    /**
     * Called when the user cancels the dialog.
     */
    @FXML
    public void cancel() {
        getDialog().setResult(ConfirmationResult.CANCEL);
        getDialog().close();
    }
}
