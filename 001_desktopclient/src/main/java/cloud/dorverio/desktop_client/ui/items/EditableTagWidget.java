package cloud.dorverio.desktop_client.ui.items;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import javafx.beans.property.StringProperty;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Tag input limited to 30 trimmed characters; SPACE and ENTER start a new item, TAB moves between
 * items.
 */
class EditableTagWidget extends EditableItemWidget<String> {

    EditableTagWidget(ItemValue<String> itemValue) {
        super(itemValue);

        TextField textField = getTextField();

        textField.textProperty().addListener(
                (observable, oldValue, newValue) -> {
                    // Trim the string to remove unnecessary blanks
                    newValue = newValue.trim();

                    // Only allow 30 characters per tag
                    if (newValue.length() > Snippet.MAX_TAG_LENGTH) {
                        // Writing back the shortened text fires this listener again with 30
                        // characters, which then takes the else branch and stores it. E.g. 35
                        // typed characters leave the first 30.
                        newValue = newValue.substring(0, Snippet.MAX_TAG_LENGTH);
                        ((StringProperty) observable).setValue(newValue);
                    } else {
                        // The stored value is trimmed even if the field text keeps surrounding
                        // blanks.
                        itemValue.setValue(newValue);
                    }
                }
        );

        createNewItemWhenSpaceEntered(textField);
    }

    private void createNewItemWhenSpaceEntered(TextField textField) {
        // Create a empty tag when ENTER is pressed and put the focus on it
        textField.setOnAction(event -> {
            getAddNewItemHandler().addNewItem();
        });

        // Create a empty tags when SPACE is pressed
        textField.addEventFilter(KeyEvent.KEY_TYPED, event -> {
            // An event filter runs before the text field handles the key, so consuming it keeps
            // the space out of the text.
            if (" ".equals(event.getCharacter())) {
                // Consume event in order to NOT apply the key press to the text field
                event.consume();

                getAddNewItemHandler().addNewItem();
            }
        });

        // Switch focus using TAB
        textField.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.TAB) {
                // Consumed so the default focus traversal does not move focus as well.
                event.consume();

                if (event.isShiftDown()) {
                    if (getPreviousSibling() != null) {
                        getPreviousSibling().focus();
                    }
                } else if (getNextSibling() != null) {
                    getNextSibling().focus();
                } else {
                    // Only from the last item does TAB leave the chain. Shift+TAB on the first
                    // item does nothing.
                    getTabHandler().onTabPressed();
                }
            }
        });
    }
}
