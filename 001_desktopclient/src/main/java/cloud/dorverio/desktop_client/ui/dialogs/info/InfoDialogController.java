/*
 * Backs the info dialog's FXML: setMessage fills the message text and makes it wrap to the dialog
 * scene's width, and the close handler shuts the dialog. setMessage reads the dialog's scene, so
 * it must run only after the dialog and its scene exist.
 */
package cloud.dorverio.desktop_client.ui.dialogs.info;

import cloud.dorverio.desktop_client.ui.dialogs.DialogController;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.text.Text;

import org.jetbrains.annotations.NotNull;

public class InfoDialogController extends DialogController<Void>
//----------------------------------------------------------------
//  Attributes
//----------------------------------------------------------------
{
    @FXML
    private Text messageText;

//----------------------------------------------------------------
//  Event Handlers
//----------------------------------------------------------------
    @FXML
    void close(ActionEvent event)
    {
        getDialog().close();
    }

//----------------------------------------------------------------
//  API
//----------------------------------------------------------------
    void setMessage(@NotNull String message)
    {
        // The wrapping width is bound to the scene width rather than set once, so it follows
        // resizes while staying 20 units narrower; a 400-wide scene wraps at 380.
        ReadOnlyDoubleProperty dialogWidthProperty = getDialog().getScene().widthProperty();

        // bind & set
        messageText.wrappingWidthProperty().bind(dialogWidthProperty.subtract(20));
        messageText.setText(message);
    }
}
