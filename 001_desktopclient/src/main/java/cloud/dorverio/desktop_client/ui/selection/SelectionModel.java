/*
 * Holds the snippets shown in the list and the selected id. The lists form a chain: the plain list
 * is the source, the sorted list wraps it, and the filtered list wraps the sorted one. Edits to
 * the source flow through both, and the view displays the filtered list. The selected id is an
 * observable property that the view mirrors, with UNKNOWN_ID standing for no selection.
 */
package cloud.dorverio.desktop_client.ui.selection;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectionModel {

    private StringProperty selectedSnippetId = new SimpleStringProperty();

    private final ObservableList<Snippet> snippetList;

    private final SortedList<Snippet> sortedList;

    private final FilteredList<Snippet> filteredList;

    {
        snippetList = FXCollections.observableArrayList();
        sortedList = new SortedList<>(snippetList);
        // The predicate accepts every item, so the filtered list shows the whole sorted list.
        filteredList = new FilteredList<>(sortedList, item -> true);
    }

    void addSnippet(final Snippet snippet) {
        snippetList.add(snippet);
    }

    void updateSnippet(final Snippet snippet) {
        // indexOf finds the stored copy through Snippet's equals. An unknown snippet gives -1 and
        // is only logged.
        int index = snippetList.indexOf(snippet);

        Logger.log("update snippet on index " + index + " / " + (snippetList.size() - 1));

        if (index >= 0) {
            // The incoming copy takes over the relevance of the copy it replaces.
            snippet.setRelevance(snippetList.get(index).getRelevance());

            snippetList.set(index, snippet);
        }
    }

    void removeSnippet(final Snippet snippet) {
        snippetList.remove(snippet);
    }

    @NotNull SortedList<Snippet> getSortedList() {
        return sortedList;
    }

    @NotNull FilteredList<Snippet> getFilteredList() {
        return filteredList;
    }

    ObservableList<Snippet> getSnippets() {
        return snippetList;
    }

    void selectSnippet(final String snippetId) {
        selectedSnippetId.set(snippetId);
    }

    @Nullable String getSelectedSnippetId() {
        return selectedSnippetId.get();
    }

    StringProperty selectedSnippetIdProperty() {
        return selectedSnippetId;
    }

    void clearSelection() {
        selectSnippet(Snippet.UNKNOWN_ID);
    }
}
