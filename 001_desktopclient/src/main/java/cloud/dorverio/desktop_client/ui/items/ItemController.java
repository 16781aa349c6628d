package cloud.dorverio.desktop_client.ui.items;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.FlowPane;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps a FlowPane of item widgets in sync with an observable list. Only valid, distinct values
 * reach that list.
 */
public class ItemController<T> {

    private FlowPane flowPane;

    /**
     * Used to limit the maximum number of items.
     */
    private int maxItems;

    private ArrayList<AbstractItemWidget<T>> uiWidgets;

    /**
     * The externally set model that will be set on {@link #setItems(List, boolean)}.
     */
    private ObservableList<T> externalModel;

    private ItemValueFactory<T> itemValueFactory;

    /**
     * Any JavaFX UI element can be added to the end of the pane, e.g. a button to add a new element (used for tags).
     */
    private Node itemToShowAtEnd;

    private ItemWidgetBuilder<T> widgetBuilder;

    /**
     * True while the list may be changed from outside. The controller sets it false around its own
     * writes, so its model listener does not rebuild the pane.
     */
    private boolean externalChange;

    public ItemController(FlowPane flowPane) {
        this(flowPane, 127);

        // Change the items in the view based on the model
        externalModel.addListener((ListChangeListener<T>) change -> {
            if (externalChange) {
                // Get the first change and check what it was
                // Note: The next method MUST be called before anything else
                // Otherwise, wasAdded() and wasRemoved() will be false, even though a change occurred
                change.next();

                // Any change that leaves items (also a removal) rebuilds the pane from the model.
                if (change.wasAdded() || !externalModel.isEmpty()) {
                    // Passing the model itself skips the setAll in setItems, so the list is not
                    // rewritten while this change is being dispatched.
                    setItems(externalModel);
                } else if (externalModel.isEmpty()) {
                    clearPane();

                    // An empty list still gets the trailing blank item in editable mode.
                    setItems(new LinkedList<>());
                }
            }
        });
    }

    public ItemController(@NotNull FlowPane flowPane, int maxItems) {
        externalModel = FXCollections.observableList(new LinkedList<>());
        // Starts true so changes that callers make through getObservableItems reach the pane.
        externalChange = true;

        this.flowPane = flowPane;
        this.maxItems = maxItems;

        // Initial capacity only; maxItems is enforced in addEmptyItemAndFocus.
        uiWidgets = new ArrayList<>(maxItems);
    }

    /**
     * Sets the builder to build all the ui widgets for this container.
     *
     * @param widgetBuilder The widget builder.
     */
    public void setWidgetBuilder(ItemWidgetBuilder<T> widgetBuilder) {
        this.widgetBuilder = widgetBuilder;
    }
    /**
     * Sets the factory to create {@code ItemValue} objects.
     *
     * @param factory The factory instance.
     */
    public void setItemValueFactory(ItemValueFactory<T> factory) {
        this.itemValueFactory = factory;
    }

    /**
     * Tries to focus the first item tag in the flow pane. If the pane is empty, nothing happens.
     */
    public void focus() {
        focusFirstItem();
    }

    public void setItemToShowAtEnd(@NotNull Node itemToShowAtEnd) {
        this.itemToShowAtEnd = itemToShowAtEnd;
    }

    /**
     * Returns an {@code ObservableList} of all of this container's items. The list will automatically be kept in sync
     * with the control.
     *
     * @return The container's element.
     */
    public ObservableList<T> getObservableItems() {
        return externalModel;
    }

    /**
     * Shows all specified items in the flow pane. The items are editable if {@code editable} is set,
     * otherwise they are displayed in read only mode.
     *
     * @param items The items to  set.
     */
    public void setItems(@NotNull List<T> items, boolean editable) {
        // Must be set before rebuilding, because build and addToPane both read the flag.
        widgetBuilder.setEditable(editable);

        setItems(items);
    }

    private void setItems(@NotNull List<T> items) {
        externalChange = false;

        // Requires setItemValueFactory and setWidgetBuilder to have been called; both are used
        // without null checks.
        List<ItemValue<T>> itemValues = items
                .stream()
                .map(itemValueFactory::createItemValue)
                .collect(Collectors.toCollection(LinkedList::new));

        clearPane();
        addToPane(itemValues);

        if (items != externalModel) {
            // The model gets only valid, de-duplicated values, so it can end up shorter than the
            // input. E.g. tags [a, a, "x y"] become [a].
            externalModel.setAll(getItems());
        }

        externalChange = true;
    }

    /**
     * Returns a list containing all this container's items.
     *
     * @return The items of the container.
     */
    private List<T> getItems() {
        // First, only add valid tags to the list and map them to their string value
        List<T> listWithDuplicates = uiWidgets
                .stream()
                .map(AbstractItemWidget::getItemValue)
                .filter(ItemValue::isValid)
                .map(ItemValue::getValue)
                .collect(Collectors.toCollection(LinkedList::new));

        // Then, filter duplicates if there are any
        List<T> listWithoutDuplicates = new LinkedList<>();

        // Keeps the first occurrence in display order, comparing with equals.
        for (T item : listWithDuplicates) {
            if (!listWithoutDuplicates.contains(item)) {
                listWithoutDuplicates.add(item);
            }
        }

        return listWithoutDuplicates;
    }

    private void clearPane() {
        uiWidgets.clear();
        // This also removes the end node; addToPane(List) adds it back last.
        flowPane.getChildren().clear();
    }

    private AbstractItemWidget<T> addEmptyItem() {
        ItemValue<T> emptyValue = itemValueFactory.createEmptyValue();

        return addToPane(emptyValue);
    }

    private void addToPane(List<ItemValue<T>> itemValues) {
        for (ItemValue<T> itemValue : itemValues) {
            addToPane(itemValue);
        }

        // Editable panes always end with one blank item for new input.
        if (widgetBuilder.isEditable()) {
            addEmptyItem();
        }

        if (itemToShowAtEnd != null) {
            flowPane.getChildren().add(itemToShowAtEnd);
        }
    }

    private AbstractItemWidget<T> addToPane(ItemValue<T> itemValue) {
        AbstractItemWidget<T> item = widgetBuilder.build(itemValue);

        item.onDelete(this::delete);
        item.onAddNewItem(this::addEmptyItemAndFocus);

        ObservableList<Node> widgetList = flowPane.getChildren();

        // If we have an extra UI element, we place the item before the last item of the list
        if (itemToShowAtEnd != null && widgetList.size() > uiWidgets.size()) {
            widgetList.add(widgetList.size() - 1, item);
        } else {
            widgetList.add(item);
        }

        uiWidgets.add(item);

        // Notify previous item about next sibling
        if (uiWidgets.size() > 1) {
            // The new item becomes the tail of the sibling chain.
            AbstractItemWidget<T> previousSibling = uiWidgets.get(uiWidgets.size() - 2);
            previousSibling.setNextSibling(item);

            // This item has a previous sibling (the current last element)
            item.setPreviousSibling(previousSibling);
        }

        if (widgetBuilder.isEditable()) {
            // Each edit rewrites the model with the guard off, so the model listener does not
            // rebuild the pane and discard the widget being edited.
            itemValue.valueProperty().addListener((observable, oldValue, newValue) -> {
                externalChange = false;

                externalModel.setAll(getItems());

                externalChange = true;
            });
        }

        return item;
    }

    private void delete(AbstractItemWidget<T> item) {
        flowPane.getChildren().remove(item);

        // Neighbours are found by index, so they are relinked before the item leaves uiWidgets.
        int itemIndex = uiWidgets.indexOf(item);

        boolean firstItem = (itemIndex == 0);
        boolean lastItem = (itemIndex == uiWidgets.size() - 1);

        AbstractItemWidget<T> previousSibling = firstItem ? null : uiWidgets.get(itemIndex - 1);
        AbstractItemWidget<T> nextSibling = lastItem ? null : uiWidgets.get(itemIndex + 1);

        if (previousSibling != null) {
            previousSibling.setNextSibling(nextSibling);
        }

        if (nextSibling != null) {
            nextSibling.setPreviousSibling(previousSibling);
        }

        uiWidgets.remove(itemIndex);

        // Add new empty item if list is empty or last item on list is not empty
        if (uiWidgets.isEmpty() || !uiWidgets.get(uiWidgets.size() - 1).getItemValue().isEmpty()) {
            // Apart from the empty case, this obeys maxItems, so at the limit no blank item is
            // added.
            addEmptyItemAndFocus();
        }

        // Replace the external list in order to prevent empty elements from being copied to externally controlled list.
        // The guard is off, so the model listener does not rebuild the pane and drop unfinished items.
        externalChange = false;
        externalModel.setAll(getItems());
        externalChange = true;
    }

    /**
     * Creates a new empty tag and puts the focus on it.
     */
    private void addEmptyItemAndFocus() {
        // The limit counts every widget, including the trailing blank one. E.g. with maxItems 127
        // and 127 widgets, nothing is added or focused.
        if (uiWidgets.isEmpty()) {
            addEmptyItem().focus();
        } else if (uiWidgets.size() < maxItems) {
            // Only add a new tag when the last is not empty, otherwise focus it
            AbstractItemWidget<T> lastItem = uiWidgets.get(uiWidgets.size() - 1);

            if (lastItem.getItemValue().isEmpty()) {
                lastItem.focus();
            } else {
                addEmptyItem().focus();
            }
        }
    }

    private void focusFirstItem() {
        if (!uiWidgets.isEmpty()) {
            uiWidgets.get(0).focus();
        }
    }
}
