/*
 * Keeps the snippet list's model in step with application events and turns search, filter and sort
 * input into the list's contents and selection. Created, modified, removed and sync events update
 * the SelectionModel directly. Picks from SelectionView go out as REQUEST_SNIPPET_SELECTION, and
 * the model changes when SELECTION_REQUEST_ACCEPTED comes back. Each refresh runs in the same
 * order: search into the model's source list, sort the sorted view, then choose or restore the
 * selection in the view. SelectionView calls init from its initialize, before it binds its own
 * handlers.
 */
package cloud.dorverio.desktop_client.ui.selection;

import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.core.search.SearchService;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.desktop_client.core.sort.SortService;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.filter.FilterModel;
import cloud.dorverio.desktop_client.ui.sort.SortModel;

import com.google.inject.Inject;

import java.util.Objects;

import javafx.application.Platform;
import javafx.collections.transformation.FilteredList;

public class SelectionController extends Controller {

    @Inject
    private SnippetManager snippetManager;

    @Inject
    private SynchronizationService synchronizationService;

    @Inject
    private SelectionModel model;

    @Inject
    private SelectionView view;

    @Inject
    private FilterModel filterModel;

    @Inject
    private SortModel sortModel;

    @Inject
    private SortService sortService;

    @Inject
    private SearchService searchService;

    void init() {
        // A new snippet is appended and selected at once, without a separate selection request.
        SNIPPET_CREATED.register(snippet -> {
            model.addSnippet(snippet);
            model.selectSnippet(snippet.getId());
        });

        SNIPPET_MODIFIED.register(snippet -> model.updateSnippet(snippet));

        SNIPPET_REMOVED.register(snippet -> {
            // The selection is cleared first, so the selected id never points at the removed
            // snippet; the UNKNOWN_ID this sets makes the view clear its list selection.
            if (Objects.equals(snippet.getId(), model.getSelectedSnippetId())) {
                model.clearSelection();
            }

            model.removeSnippet(snippet);
        });

        SELECTION_REQUEST_ACCEPTED.register(snippetId -> model.selectSnippet(snippetId));

        CREATING_SNIPPET.register(() -> model.clearSelection());

        SYNC_END.register(syncResult -> {
            // A sync refills the list from the stored snippets, through the current search and filter.
            searchSnippets();

            // State changes are posted with Platform.runLater, so SYNC_STATE_CHANGED handlers run
            // on the JavaFX thread.
            synchronizationService.onSyncStateChanged(snippetId -> Platform.runLater(
                () -> SYNC_STATE_CHANGED.trigger(snippetId)
            ));
        });

        SYNC_STATE_CHANGED.register(snippetId -> {
            // Ids the manager no longer has are skipped.
            if (snippetManager.exists(snippetId)) {
                final Snippet snippet = snippetManager.read(snippetId);
                model.updateSnippet(snippet);
            }
        });

        FILTER_CHANGED.register(filterSettings -> {
            searchService.setFilterSettings(filterSettings);
            searchSnippets();

            sortSnippets();

            // With auto-selection on and a non-blank term, a filter change picks the top result
            // right away. Otherwise the previous selection is restored, because setAll replaced
            // the items behind the list.
            if (Settings.SELECT_BEST_SEARCH_RESULT.getValue() && !searchService.getSearchTerm().isBlank()) {
                selectFirst();
            } else {
                reselectCurrentSnippet();
            }
        });

        SORT_CHANGED.register(sortSettings -> sortService.sort(
            model.getSortedList(),
            sortSettings
        ));

        SNIPPET_CREATED.register(snippet -> view.focus());
        SNIPPET_MODIFIED.register(snippet -> view.focus());
        SNIPPET_REMOVED.register(snippet -> view.focus());
        INPUT_CANCELED.register(view::focus);
    }

    /**
     * This runs on every change of the search text. Reselecting restores the list selection that
     * setAll may have dropped; the debounced handler picks the first result later.
     */
    void search(final String searchTerm) {
        searchService.setSearchTerm(searchTerm);

        searchSnippets();

        sortSnippets();

        reselectCurrentSnippet();
    }

    private void searchSnippets() {
        model.getSnippets().setAll(searchService.search());
    }

    private void sortSnippets() {
        final String searchTerm = searchService.getSearchTerm();
        // Passes true when the term is null or blank, so relevance sorting is switched off without
        // a term.
        sortModel.disableRelevanceSort(searchTerm == null || searchTerm.isBlank());

        sortService.sort(model.getSortedList(), sortModel.getSettings());
    }

    /**
     * Nothing happens on an empty filtered list. If the first entry is already selected, only the
     * view is resynced and no request is sent.
     */
    void selectFirst() {
        final FilteredList<Snippet> list = model.getFilteredList();

        if (list.size() > 0) {
            final String id = list.get(0).getId();

            if (Objects.equals(model.getSelectedSnippetId(), id)) {
                reselectCurrentSnippet();
            } else {
                REQUEST_SNIPPET_SELECTION.trigger(id);
            }
        }
    }

    private void reselectCurrentSnippet() {
        view.select(model.getSelectedSnippetId());
    }

    void createSnippet() {
        REQUEST_SNIPPET_CREATION.trigger(filterModel.languageProperty().getValue(), filterModel.tagProperty());
    }

    /**
     * Equal ids send nothing. This also drops the echo that arrives when a model change moved the
     * list selection.
     */
    void snippetSelectionChanged(final String newSelection) {
        if (!Objects.equals(model.getSelectedSnippetId(), newSelection)) {
            REQUEST_SNIPPET_SELECTION.trigger(newSelection);
        }
    }
}
