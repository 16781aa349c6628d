/*
 * Handles the snippet mode of the link dialog. The user searches a list of stored snippets, and
 * the selected snippet drives validity, the label's prompt text and the link that is created.
 * bindSnippetSearch has to run before anything can be selected, because it is what ties the
 * selection property to the list.
 */
package cloud.dorverio.desktop_client.ui.dialogs.snippetLink;

import cloud.dorverio.desktop_client.core.filter.FilterSettings;
import cloud.dorverio.desktop_client.core.search.SearchService;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.io.SnippetLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;

import org.jetbrains.annotations.NotNull;

class SnippetLinkState extends AbstractState {

    private ObjectProperty<Snippet> selectedSnippetProperty;

    SnippetLinkState() {
        selectedSnippetProperty = new SimpleObjectProperty<>(null);

        // The state is invalid while nothing is selected, which keeps the dialog's submit button
        // disabled.
        stateInvalidProperty.bind(selectedSnippetProperty.isNull());
    }

    /**
     * Relates the label placeholder to the changes of the selected snippet.
     *
     * @param labelProperty            Property of current label.
     * @param labelPlaceholderProperty Property of current label placeholder.
     */
    @Override
    void bindLabelPlaceholder(StringProperty labelProperty, StringProperty labelPlaceholderProperty) {
        // This is recomputed when the selection or the label text changes.
        StringBinding bind = Bindings.createStringBinding(() -> {
            // With an empty label and a selected snippet titled "Notes", the prompt reads "Notes".
            // Once a label is typed or the selection clears, it falls back to the default
            // placeholder.
            if (labelProperty.isEmpty().get() && selectedSnippetProperty.isNotNull().get()) {
                return selectedSnippetProperty.getValue().getTitle();
            }

            return getDefaultLabelPlaceholder();
        }, selectedSnippetProperty, labelProperty);

        labelPlaceholderProperty.bind(bind);
    }

    @Override
    @NotNull
    SnippetLink createLink() {
        String text;

        // An empty label falls back to the snippet's title; a selected snippet is assumed, because
        // submit is disabled without one.
        if (labelProperty().isEmpty().get()) {
            text = selectedSnippetProperty.getValue().getTitle();
        } else {
            text = labelProperty().getValue();
        }

        String snippetId = selectedSnippetProperty.getValue().getId();

        return SnippetLink.ofSnippetId(text, snippetId);
    }

    void bindSnippetSearch(ListView<Snippet> snippetList,
                           CoreFacade coreFacade,
                           SearchService searchService,
                           StringProperty searchTermProperty) {
        // Before any search, the list shows every snippet from the facade.
        snippetList.setItems(FXCollections.observableList(coreFacade.getSnippetList().getSnippets()));

        searchTermProperty.addListener((o, oldValue, newValue) -> {
            // Each change runs a new search with new default filter settings and the new term; a
            // null term becomes an empty one.
            FilterSettings filterSettings = new FilterSettings();

            searchService.setFilterSettings(filterSettings);
            searchService.setSearchTerm(Objects.requireNonNullElse(newValue, ""));

            List<Snippet> searchResults = new ArrayList<>(searchService.search());

            // Negating the comparison sorts from highest relevance down, so of relevances 0.2 and
            // 0.9 the 0.9 snippet comes first.
            searchResults.sort((o1, o2) -> Float.compare(o1.getRelevance(), o2.getRelevance()) * -1);

            snippetList.setItems(FXCollections.observableList(searchResults));
        });

        snippetList.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        snippetList.setCellFactory(list -> new SnippetCell());

        // The selected snippet now follows the list selection, which feeds both validity and the
        // label prompt.
        selectedSnippetProperty.bind(snippetList.getSelectionModel().selectedItemProperty());
    }
}
