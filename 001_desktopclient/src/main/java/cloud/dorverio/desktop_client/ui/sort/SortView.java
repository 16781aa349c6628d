/*
 * Builds the sort combo box after FXML injection: it lists every ComparatorType, binds the
 * selection both ways to the model's comparator property, and renders entries through a custom
 * cell. The cell showing RELEVANCE_COMPARATOR is bound to the model's disabled flag and dimmed
 * while that flag is set.
 */
package cloud.dorverio.desktop_client.ui.sort;

import cloud.dorverio.desktop_client.core.sort.ComparatorFactory.ComparatorType;

import com.google.inject.Inject;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

/**
 * View for the sort-menu.
 */
public class SortView
{
    @Inject
    private SortModel model;
    @Inject
    private SortController controller;

    @FXML
    private ComboBox<ComparatorType> comparatorMenu;

    @FXML
    public void initialize()
    {
        // Runs first so the model holds the saved type before the bidirectional binding copies the
        // model's value into the combo box.
        controller.init();

        // Add sort options to the view
        comparatorMenu.setItems(FXCollections.observableArrayList(ComparatorType.values()));
        comparatorMenu.valueProperty().bindBidirectional(model.comparatorProperty());
        comparatorMenu.setCellFactory(new Callback<>()
        {
            @Override
            public ListCell<ComparatorType> call(ListView<ComparatorType> comparatorTypeListView)
            {
                return new ListCell<>()
                {
                    // Cells are reused for different items; this flag makes the binding and
                    // listener attach only once, on the first non-empty item the cell shows.
                    private boolean initialized;

                    @Override
                    protected void updateItem(ComparatorType comparator, boolean empty)
                    {
                        super.updateItem(comparator, empty);
                        if (empty || comparator == null)
                        {
                            return;
                        }

                        setText(comparator.toString());

                        if (!initialized)
                        {
                            init(comparator);
                        }
                    }

                    private void init(ComparatorType comparator)
                    {
                        initialized = true;

                        if (comparator == ComparatorType.RELEVANCE_COMPARATOR)
                        {
                            disableProperty().bind(model.relevanceSortDisabledProperty());
                            model.relevanceSortDisabledProperty().addListener((observable, oldValue, newValue) -> updateDisabledStyle());
                            updateDisabledStyle();
                        }
                    }

                    private void updateDisabledStyle()
                    {
                        // Called on each flag change, because the disable binding alone changes
                        // the disabled state but not this inline opacity style.
                        setStyle(isDisable() ? "-fx-opacity: 0.6;" : "");
                    }
                };
            }
        });
    }
}
