package cloud.dorverio.desktop_client.core.search;

import cloud.dorverio.desktop_client.core.filter.FilterSettings;
import cloud.dorverio.desktop_client.core.login.CurrentUser;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetIndex;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;

import com.google.inject.Inject;

import java.util.List;
import java.util.Map;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.jetbrains.annotations.NotNull;

/**
 * Searches for snippets.
 */
public class SearchService {

    @Inject
    private SnippetIndex index;

    @Inject
    private SnippetManager snippetManager;

    @Inject
    private CurrentUserProvider userProvider;

    private String searchTerm = "";
    private FilterSettings filterSettings = new FilterSettings();

    /**
     * Sets the search term to use for a new search.
     *
     * @param searchTerm the search term (must not be {@code null})
     */
    public void setSearchTerm(@NotNull String searchTerm) {
        // Because the term is lower-cased here, getSearchTerm returns the lower-cased form, not
        // the text as it was entered.
        this.searchTerm = searchTerm.toLowerCase();
    }

    /**
     * Returns the current search term.
     *
     * @return the current search term
     */
    public String getSearchTerm() {
        return searchTerm;
    }

    /**
     * Sets the filter settings to use for a new search.
     *
     * @param filterSettings the filter settings to use (must not be {@code null})
     */
    public void setFilterSettings(@NotNull FilterSettings filterSettings) {
        this.filterSettings = filterSettings;
    }

    /**
     * Returns the found snippets.
     *
     * @return the found snippets
     */
    public List<Snippet> search() {

        // Scores are cleared on all managed snippets first. Otherwise a snippet missing from this
        // result, or returned by the unfiltered path, would keep its score from an earlier search.
        resetRelevance();

        // if there are no filters and no search term, just return all Snippets from SnippetManager
        if (filterSettings.isEmpty() == true && searchTerm.isBlank() == true) {
            return snippetManager.getSnippets();
        } else {
            // This branch always has a search term or a filter. Both are added as MUST clauses, so
            // a hit has to satisfy each one that is present.
            BooleanQuery.Builder fullQuery = new BooleanQuery.Builder();

            if (searchTerm.isBlank() == false) {
                Query searchQuery = new SearchQueryBuilder(searchTerm).build();
                fullQuery.add(searchQuery, BooleanClause.Occur.MUST);
            }

            if (filterSettings.isEmpty() == false) {
                CurrentUser user = userProvider.get();
                Query filterQuery = new FilterQueryBuilder(filterSettings, user).build();
                fullQuery.add(filterQuery, BooleanClause.Occur.MUST);
            }

            // Keys are used as snippet ids for snippetManager.read, and values become the
            // relevance.
            Map<String, Float> searchResult = index.query(fullQuery.build());

            // Results are not sorted by relevance here. The order is whatever the map's entry set
            // yields.
            return searchResult
                    .entrySet()
                    .stream()
                    .map(entry -> {
                        Snippet snippet = snippetManager.read(entry.getKey());
                        snippet.setRelevance(entry.getValue());
                        return snippet;
                    })
                    .toList();
        }
    }

    private void resetRelevance() {
        snippetManager.getSnippets().forEach(snippet -> snippet.setRelevance(0f));
    }
}
