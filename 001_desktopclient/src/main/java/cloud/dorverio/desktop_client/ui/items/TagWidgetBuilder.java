/*
 * Widget builder for tags: every widget gets the style class "tag", and editable ones are
 * EditableTagWidget instances.
 */
package cloud.dorverio.desktop_client.ui.items;

public class TagWidgetBuilder extends ItemWidgetBuilder<String> {

    public TagWidgetBuilder(String placeholder, TabHandler tabHandler) {
        super("tag", placeholder, tabHandler);
    }

    /**
     * The quickfilter handler reaches only read-only tag widgets.
     */
    public TagWidgetBuilder(String placeholder, TabHandler tabHandler, ItemQuickfilterHandler<String> quickfilterHandler) {
        super("tag", placeholder, tabHandler, quickfilterHandler);
    }

    @Override
    EditableItemWidget<String> buildEditableWidget(ItemValue<String> itemValue) {
        return new EditableTagWidget(itemValue);
    }
}
