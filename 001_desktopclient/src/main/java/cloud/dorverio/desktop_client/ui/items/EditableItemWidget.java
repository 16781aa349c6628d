package cloud.dorverio.desktop_client.ui.items;

import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.text.Text;

/**
 * Editable item: a remove button followed by a text field whose preferred width follows its text.
 */
abstract class EditableItemWidget<T> extends AbstractItemWidget<T> {

    /**
     * The width of the (artificially) added width to the text field.
     */
    private static final double CURSOR_WIDTH = 2;

    /**
     * One static Tooltip instance is shared by the remove buttons of all editable items.
     */
    private static final Tooltip REMOVE_ITEM_TOOLTIP = new Tooltip(
            UiMessages.MESSAGES.getString("io.details.removeItem")
    );

    private final TextField textField;

    private ItemDeletionHandler<T> deletionHandler;
    private AddNewItemHandler addNewItemHandler;
    private TabHandler tabHandler;

    EditableItemWidget(ItemValue<T> itemValue) {
        super(itemValue);

        // No-op defaults, so a click or key press before the controller registers its handlers
        // does nothing instead of failing on null.
        this.deletionHandler = item -> {
        };
        addNewItemHandler = () -> {
        };
        tabHandler = () -> {
        };

        textField = new TextField();

        // Style
        getStyleClass().add("editable");

        // The value must not be null here, since toString is called on it.
        textField.setText(itemValue.valueProperty().getValue().toString());

        itemValue.valueProperty().addListener((observable, oldValue, newValue) -> {
            itemValue.valueProperty().setValue(newValue);

            // Resizes the field on every value change, including changes made from outside the
            // text field.
            updateTextFieldWidth(textField, newValue.toString());
        });

        Button button = new Button();
        button.setTooltip(REMOVE_ITEM_TOOLTIP);
        button.getStyleClass().add("icon");

        button.setOnMouseClicked(event -> {
            // Only the primary button deletes; other mouse buttons are ignored.
            if (event.getButton() == MouseButton.PRIMARY) {
                deletionHandler.onDelete(this);
            }
        });

        // Change class selector on this widget accordingly whenever the text field's focus state changes
        textField.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            // Marked invalid only once focus leaves and the value is not empty, so a field being
            // typed into and the trailing blank item are never flagged.
            if (!isFocused && !itemValue.isEmpty() && !itemValue.isValid()) {
                getStyleClass().add("invalid");
            } else {
                getStyleClass().remove("invalid");
            }
        });

        // Button first, so the remove icon sits left of the text.
        super.getChildren().addAll(button, textField);
    }

    @Override
    void setPlaceholder(String placeholder) {
        textField.setPromptText(placeholder);

        // Recomputed because an empty field is sized by its prompt text.
        updateTextFieldWidth(textField, textField.getText());
    }

    TextField getTextField() {
        return textField;
    }

    @Override
    void onDelete(ItemDeletionHandler<T> handler) {
        this.deletionHandler = handler;
    }

    @Override
    void onTab(TabHandler tabHandler) {
        this.tabHandler = tabHandler;
    }

    @Override
    void onAddNewItem(AddNewItemHandler addNewItemHandler) {
        this.addNewItemHandler = addNewItemHandler;
    }

    @Override
    void focus() {
        textField.requestFocus();
    }

    AddNewItemHandler getAddNewItemHandler() {
        return addNewItemHandler;
    }

    TabHandler getTabHandler() {
        return tabHandler;
    }

    /**
     * E.g. text measuring 50 px in the field's font gives a preferred width of 52. Null or empty
     * text is measured by the prompt text, so the placeholder fits.
     */
    void updateTextFieldWidth(TextField textField, String newText) {
        if (newText == null || newText.isEmpty()) {
            // If the value is empty, we want to show the prompt text to get it's width
            newText = textField.getPromptText();
        }

        // Get the width of the text as if it was displayed
        Text helper = new Text(newText);
        helper.setFont(textField.getFont());

        double textWidth = helper.getLayoutBounds().getWidth();

        // Based upon the text width, set the width of the text field textField
        // Additionally add the width of an artificial cursor
        textField.setPrefWidth(textWidth + CURSOR_WIDTH);
    }
}
