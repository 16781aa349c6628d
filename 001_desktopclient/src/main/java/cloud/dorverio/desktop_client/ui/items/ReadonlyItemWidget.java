/*
 * Shows an item value as a fixed label beside an icon, and turns a primary click on the label into
 * a quickfilter callback. The label text is bound to the value property, so it follows later
 * changes to the item value.
 */
package cloud.dorverio.desktop_client.ui.items;

import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;

class ReadonlyItemWidget<T> extends AbstractItemWidget<T> {

    private static final Insets LABEL_PADDING = new Insets(0, 1, 0, 1);

    private static final Tooltip QUICKFILTER_TOOLTIP = new Tooltip(
            UiMessages.MESSAGES.getString("filter.quickfilter")
    );

    private ItemQuickfilterHandler<T> itemQuickfilterHandler;

    ReadonlyItemWidget(ItemValue<T> itemValue) {
        super(itemValue);

        // No-op until onQuickfilter replaces it, so a click before then does nothing.
        itemQuickfilterHandler = (value) -> { };

        // Style
        getStyleClass().add("readonly");

        // Text displaying the tags value
        Label label = new Label();

        // Recomputed from the value's toString whenever the value property changes, because that
        // property is the binding's only dependency.
        label.textProperty().bind(
                Bindings.createStringBinding(
                        () -> itemValue.valueProperty().getValue().toString(), itemValue.valueProperty()
                )
        );

        label.setPadding(LABEL_PADDING);
        label.setTooltip(QUICKFILTER_TOOLTIP);

        label.setOnMouseClicked(event -> {
            if (event.getButton() == MouseButton.PRIMARY) {
                // Reads the value at click time, so the callback gets the current value rather
                // than the one passed at construction.
                itemQuickfilterHandler.onQuickfilter(getItemValue().getValue());
            }
        });

        Label icon = new Label();
        icon.getStyleClass().add("icon");

        getChildren().addAll(icon, label);
    }

    void onQuickfilter(ItemQuickfilterHandler<T> itemQuickfilterHandler) {
        this.itemQuickfilterHandler = itemQuickfilterHandler;
    }
}
