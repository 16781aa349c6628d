package cloud.dorverio.desktop_client.ui.items;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import javax.annotation.Nullable;

/**
 * Abstract base class for tag + user widgets.
 */
abstract class AbstractItemWidget<T> extends HBox {

    /**
     * The wrapped value; ItemController reads it through getItemValue to rebuild the external list
     * and to check whether the last item is blank.
     */
    private ItemValue<T> itemValue;

    /**
     * Neighbours in display order form a doubly linked chain kept by ItemController, which TAB and
     * Shift+TAB walk. The ends of the chain hold null.
     */
    private AbstractItemWidget<T> nextSibling;
    private AbstractItemWidget<T> previousSibling;

    /**
     * The "tag-item" class is shared by tag and user widgets; subclasses add "editable" or
     * "readonly" on top of it.
     */
    AbstractItemWidget(ItemValue<T> itemValue) {
        this.itemValue = itemValue;

        setAlignment(Pos.CENTER_LEFT);

        // Style
        getStyleClass().add("tag-item");
    }

    void setNextSibling(@Nullable AbstractItemWidget<T> nextSibling) {
        this.nextSibling = nextSibling;
    }

    @Nullable
    AbstractItemWidget<T> getNextSibling() {
        return nextSibling;
    }

    void setPreviousSibling(AbstractItemWidget<T> previousSibling) {
        this.previousSibling = previousSibling;
    }

    @Nullable
    AbstractItemWidget<T> getPreviousSibling() {
        return previousSibling;
    }

    /**
     * This handler should be called by the item arrangement container if the remove button was clicked.
     */
    void onDelete(ItemDeletionHandler<T> handler) {
    }

    /**
     * This handler should be called by the item arrangement container if the user pressed TAB.
     */
    void onTab(TabHandler tabHandler) {
    }

    /**
     * This handler should be called by the item arrangement container if the user hits <code>SPACE</code>
     * on the selector or presses <code>ENTER</code> or <code>TAB</code> in this field and creates a new
     * item on the next index.
     */
    void onAddNewItem(AddNewItemHandler addNewItemHandler) {
    }

    /**
     * Sets the focus to this item i.e. gives the input field the focus. This should be called if the user hits
     * <code>SPACE</code> on the selector and therefore wants to edit a new tag.
     */
    void focus() {
    }

    /**
     * Applies the specified text to the text field's {@code promptText} property.
     *
     * @param placeholder The new placeholder text.
     */
    void setPlaceholder(String placeholder) {
    }

    ItemValue<T> getItemValue() {
        return itemValue;
    }

    interface AddNewItemHandler {

        void addNewItem();
    }

    interface ItemDeletionHandler<T> {

        void onDelete(AbstractItemWidget<T> item);
    }
}
