/*
 * Builds one widget per item value, choosing a read-only or an editable widget from the editable
 * flag that ItemController sets through setEditable before it rebuilds its pane. Both kinds get
 * the shared style class. Read-only widgets also get the quickfilter handler, while editable ones
 * get the placeholder and the tab handler, and a subclass supplies the concrete editable widget.
 */
package cloud.dorverio.desktop_client.ui.items;

abstract class ItemWidgetBuilder<T> {

    private boolean editable;

    private String styleClass;
    private String placeholder;

    private TabHandler tabHandler;

    /**
     * No-op default, so read-only widgets from builders made without a quickfilter handler still
     * have a handler to call on click.
     */
    private ItemQuickfilterHandler<T> itemQuickfilterHandler = (value) -> {
    };

    ItemWidgetBuilder(String styleClass,
                      String placeholder,
                      TabHandler tabHandler,
                      ItemQuickfilterHandler<T> itemQuickfilterHandler) {
        this(styleClass, placeholder, tabHandler);

        this.itemQuickfilterHandler = itemQuickfilterHandler;
    }

    ItemWidgetBuilder(String styleClass, String placeholder, TabHandler tabHandler) {
        this(styleClass, placeholder);

        this.tabHandler = tabHandler;
    }

    ItemWidgetBuilder(String styleClass, String placeholder) {
        this.styleClass = styleClass;
        this.placeholder = placeholder;
    }

    /**
     * The flag is read at each build, so changing it affects only widgets built afterwards, not
     * ones already in a pane.
     */
    AbstractItemWidget<T> build(ItemValue<T> itemValue) {
        return editable ? buildEditableWidgetInternal(itemValue) : buildReadOnlyWidget(itemValue);
    }

    private AbstractItemWidget<T> buildReadOnlyWidget(ItemValue<T> itemValue) {
        ReadonlyItemWidget<T> widget = new ReadonlyItemWidget<>(itemValue);

        widget.getStyleClass().add(styleClass);
        widget.onQuickfilter(itemQuickfilterHandler);

        return widget;
    }

    private AbstractItemWidget<T> buildEditableWidgetInternal(ItemValue<T> itemValue) {
        EditableItemWidget<T> widget = buildEditableWidget(itemValue);

        widget.getStyleClass().add(styleClass);
        widget.setPlaceholder(placeholder);
        widget.onTab(tabHandler);

        return widget;
    }

    abstract EditableItemWidget<T> buildEditableWidget(ItemValue<T> itemValue);

    boolean isEditable() {
        return editable;
    }

    void setEditable(boolean editable) {
        this.editable = editable;
    }
}
