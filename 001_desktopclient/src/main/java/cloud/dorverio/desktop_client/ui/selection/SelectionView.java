/*
 * Drives the snippet list panel: the search field, the filter/sort drawer, the list and the sync
 * progress panel. initialize first runs the controller's init. It then binds the list to the
 * model's filtered list, sets up the drawer, shortcuts and search input, and registers for sync
 * and filter events. Selection flows two ways. A user pick in the list is rolled back to the
 * model's selection and sent to the controller as a request. Changes to the model's selected id
 * are pushed into the list by select, and avoidSelectionUpdate keeps the two paths from feeding
 * each other.
 */
package cloud.dorverio.desktop_client.ui.selection;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.ui.AnimatedProperty;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.GlobalShortcutHandler;
import cloud.dorverio.desktop_client.ui.filter.FilterModel;

import com.google.inject.Inject;

import java.util.Objects;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class SelectionView {

    /**
     * DEFAULT_HEIGHT plus SEPARATOR_HEIGHT gives the open sort pane's height, 33 in all.
     */
    private static final double DEFAULT_HEIGHT = 32.0;

    private static final double SEPARATOR_HEIGHT = 1;

    private static final String FILTER_FILLED_STYLE = "filled";

    @Inject
    private CurrentUserProvider userProvider;

    @Inject
    private SelectionController controller;

    @Inject
    private SelectionModel model;

    @Inject
    private SynchronizationService syncService;

    @Inject
    private GlobalShortcutHandler shortcutHandler;

    @Inject
    private FilterModel filterModel;

    @FXML
    private VBox selectionView;

    @FXML
    private TextField searchInput;

    @FXML
    private Button filterButton;

    @FXML
    private ListView<Snippet> listView;

    @FXML
    private Pane filterSortContainer;

    @FXML
    private Pane filterPane;

    @FXML
    private Pane sortPane;

    /**
     * Wraps the container's preferred height; the drawer opens and closes by setting its value.
     */
    private AnimatedProperty filterSortHeight;

    /**
     * True while the filter pane is the one shown. It keeps its value while the drawer is closed,
     * so the toggles know which pane was last open.
     */
    private boolean filterSelected = true;

    private boolean filterSortPaneVisible = false;

    @FXML
    private VBox snippetListPane;

    @FXML
    private VBox syncProgressPanel;

    /**
     * Set while a user pick is being rolled back and forwarded, so list changes made by that
     * rollback are not treated as new picks.
     */
    private boolean avoidSelectionUpdate;

    @FXML
    void initialize() {
        controller.init();

        bindSnippetSelection();

        bindFilterSortVisibilityHandling();

        shortcutHandler.on(new KeyCodeCombination(KeyCode.F, KeyCombination.CONTROL_DOWN), this::focus);
        shortcutHandler.on(new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN), this::createSnippet);

        // The handler stays alive through the listener it adds to the text property, so no
        // reference to it is kept here.
        new SearchResultSelectionHandler(searchInput.textProperty(), () -> controller.selectFirst());

        searchInput.textProperty().addListener((observable, oldValue, newValue) -> controller.search(newValue));
        // Tab opens the filter pane, and Up and Down move through the list while focus stays in
        // the field.
        searchInput.setOnKeyPressed(event -> {
            switch (event.getCode()) {
                case ESCAPE:
                    clearSearchInput();
                    break;
                case TAB:
                    showFilter();
                    break;
                case DOWN:
                    selectNext();
                    break;
                case UP:
                    selectPrevious();
                    break;
            }
        });

        Controller.SYNC_START.register(() -> syncProgressPanel.setVisible(true));
        Controller.SYNC_END.register(syncResult -> {
            syncProgressPanel.setVisible(false);

            focus();
        });

        Controller.FILTER_CHANGED.register(filterSettings -> {
            final ObservableList<String> styleClasses = filterButton.getStyleClass();

            // The filled class marks the button while any filter is set; the contains check keeps
            // it from being added twice.
            if (filterSettings.isEmpty()) {
                styleClasses.remove(FILTER_FILLED_STYLE);
            } else if (!styleClasses.contains(FILTER_FILLED_STYLE)) {
                filterButton.getStyleClass().add(FILTER_FILLED_STYLE);
            }
        });
    }

    @FXML
    void clearSearchInput() {
        searchInput.clear();

        focus();
    }

    @FXML
    void toggleFilterVisibility() {
        // The filter button closes the drawer only when the filter pane is showing. With the sort
        // pane showing, it switches to the filter pane and leaves the drawer open.
        if (filterSelected) {
            filterSortPaneVisible = !filterSortPaneVisible;

            if (filterSortPaneVisible) {
                showFilter();
            } else {
                hideFilter();
            }
        } else {
            showFilter();
        }
    }

    private void showFilter() {
        filterSelected = true;
        filterSortPaneVisible = true;

        filterPane.setVisible(true);
        sortPane.setVisible(false);

        // The drawer takes the filter's reported height, and the listener in
        // bindFilterSortVisibilityHandling keeps it in step afterwards.
        filterSortHeight.setValue(filterModel.filterHeightProperty.getValue());

        filterModel.focusedProperty.setValue(true);
    }

    private void hideFilter() {
        // Only the height drops to zero; the pane stays visible and is clipped away as the
        // container shrinks.
        filterSortHeight.setValue(0);

        focus();
    }

    @FXML
    void toggleSortVisibility() {
        // Mirrors toggleFilterVisibility: the sort button closes the drawer only when the sort
        // pane is showing.
        if (filterSelected) {
            showSort();
        } else {
            filterSortPaneVisible = !filterSortPaneVisible;

            if (filterSortPaneVisible) {
                showSort();
            } else {
                hideSort();
            }
        }
    }

    private void showSort() {
        filterSelected = false;
        filterSortPaneVisible = true;

        filterPane.setVisible(false);
        sortPane.setVisible(true);

        filterSortHeight.setValue(DEFAULT_HEIGHT + SEPARATOR_HEIGHT);
    }

    private void hideSort() {
        filterSortHeight.setValue(0);

        focus();
    }

    void focus() {
        searchInput.requestFocus();
    }

    private void bindFilterSortVisibilityHandling() {
        // The clip follows the container's size, so content taller than the current preferred
        // height is cut off rather than drawn outside it.
        final Rectangle clipRect = new Rectangle(filterSortContainer.getWidth(), filterSortContainer.getHeight());
        clipRect.heightProperty().bind(filterSortContainer.heightProperty());
        clipRect.widthProperty().bind(filterSortContainer.widthProperty());
        filterSortContainer.setClip(clipRect);

        filterSortHeight = new AnimatedProperty(filterSortContainer.prefHeightProperty());

        filterModel.filterHeightProperty.addListener((observable, oldValue, newValue) -> {
            // Only the open filter pane follows it; the sort pane keeps its one row.
            if (filterSortPaneVisible && filterSelected) {
                filterSortHeight.setValue(newValue);
            }
        });

        filterPane.setVisible(true);
        sortPane.setVisible(false);

        // The drawer starts closed, with the filter pane preset as the visible one.
        filterSortContainer.setPrefHeight(0.0);
    }

    @FXML
    void createSnippet() {
        controller.createSnippet();
    }

    private void bindSnippetSelection() {
        listView.setItems(model.getFilteredList());
        listView.setCellFactory(list -> new SnippetCell(syncService, userProvider));

        listView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        listView.getSelectionModel().selectedItemProperty().addListener((observable, oldSelection, newSelection) -> {
            // Only real picks get through. Null selections, items the model already has selected,
            // and changes made while a rollback is running are all ignored.
            if (!avoidSelectionUpdate && newSelection != null && !Objects.equals(model.getSelectedSnippetId(), newSelection.getId())) {
                Logger.log("Selecting snippet...");

                avoidSelectionUpdate = true;

                // The list moves to the picked item only if the controller's request changes the
                // model's selected id and the listener at the end of this method then calls
                // select.
                Platform.runLater(() -> {
                    // restore the model's selection in the list before asking the controller to change it
                    this.select(model.getSelectedSnippetId());

                    controller.snippetSelectionChanged(newSelection.getId());

                    avoidSelectionUpdate = false;
                });
            }
        });

        // Every change of the selected id, from any source, is mirrored into the list.
        model.selectedSnippetIdProperty().addListener((observable, oldSnippetId, selectedSnippetId) -> this.select(selectedSnippetId));
    }

    /**
     * An id not found among the filtered items clears the list selection, for example a selected
     * snippet that a search now hides. Otherwise the first item with that id is selected.
     */
    void select(final String snippetId) {
        final MultipleSelectionModel<Snippet> selectionModel = listView.getSelectionModel();

        if (Snippet.UNKNOWN_ID.equals(snippetId)) {
            selectionModel.clearSelection();
        } else {
            listView.getItems()
                .stream()
                .filter(snippet -> Objects.equals(snippet.getId(), snippetId))
                .findFirst()
                .ifPresentOrElse(selectionModel::select, selectionModel::clearSelection);
        }
    }

    private void selectNext() {
        final int currentIndex = listView.getSelectionModel().getSelectedIndex();
        // Clamped to the last index: with 5 items and index 4 selected, Down stays on 4. With no
        // selection the index is -1, so Down goes to 0.
        final int nextIndex = Integer.min(listView.getItems().size() - 1, currentIndex + 1);

        select(nextIndex);
    }

    private void selectPrevious() {
        final int currentIndex = listView.getSelectionModel().getSelectedIndex();

        // Up does nothing on the first item or with no selection (index -1).
        if (currentIndex > 0) {
            final int previousIndex = Integer.max(0, currentIndex - 1);

            select(previousIndex);
        }
    }

    /**
     * Selecting by index fires the selection listener in bindSnippetSelection, so keyboard moves
     * are handled like mouse picks and may be rolled back.
     */
    private void select(final int index) {
        listView.getSelectionModel().select(index);
    }
}
