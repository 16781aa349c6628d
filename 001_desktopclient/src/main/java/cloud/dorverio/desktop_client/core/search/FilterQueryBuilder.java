/*
 * Builds one Lucene boolean query from the filter settings, where each active filter becomes a
 * required exact-term clause. build() runs the language, tag, author and visibility steps in turn;
 * each appends to the shared builder through addFilter, and the result is built at the end. A
 * filter that is null, empty or ALL adds no clause.
 */
package cloud.dorverio.desktop_client.core.search;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.filter.FilterSettings;
import cloud.dorverio.desktop_client.core.login.CurrentUser;
import cloud.dorverio.shared.snippet.Language;

import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.jetbrains.annotations.Nullable;

class FilterQueryBuilder {

    private final FilterSettings filterSettings;
    private final CurrentUser currentUser;
    /**
     * Shared by every filter step. All clauses are MUST, so a snippet matches only if it matches
     * every term.
     */
    private final BooleanQuery.Builder filterQuery;

    FilterQueryBuilder(FilterSettings filterSettings, CurrentUser user) {
        filterQuery = new BooleanQuery.Builder();
        this.filterSettings = filterSettings;
        this.currentUser = user;
    }

    Query build() {
        filterByLanguage(filterSettings.getLanguage());
        filterByTags(filterSettings.getNormalizedTags());
        filterByAuthor(filterSettings.getUser());
        filterByVisibility(filterSettings.getVisibility());
        return filterQuery.build();
    }

    private void filterByLanguage(@Nullable Language language) {
        if (language != null) {
            String languageName;
            // Three constants get fixed index names. Every other constant is indexed under its
            // lower-cased toString().
            switch (language) {
                // special cases
                case CLISP -> languageName = "lisp";
                case SHELL -> languageName = "shell";
                case BATCH -> languageName = "batch";

                default -> languageName = language.toString().toLowerCase();
            }

            addFilter("language", languageName);
        }
    }

    /**
     * Several tags are combined with AND, so a snippet must carry all of them. An empty list adds
     * nothing.
     */
    private void filterByTags(List<String> tags) {
        for (String tag : tags) {
            addFilter("tag", tag);
        }
    }

    private void filterByAuthor(User author) {
        if (author != null) {

            String userId;
            // Own snippets are stored with author "0", so selecting the current user must search
            // for "0" and not for the real ID.
            if (author.getId() == currentUser.userId()) {

                // indexed snippets are all from the same user -> the author values are equal, too
                // own snippets have no author and are indexed under author "0" (see SnippetIndex)
                userId = "0";
            } else {
                userId = String.valueOf(author.getId());
            }

            addFilter("author", userId);
        }
    }

    private void filterByVisibility(FilterSettings.Visibility visibility) {
        if (visibility != FilterSettings.Visibility.ALL) {
            // PUBLIC maps to "1"; any other value except ALL maps to "0".
            String value = visibility == FilterSettings.Visibility.PUBLIC ? "1" : "0";
            addFilter("public", value);
        }
    }

    private void addFilter(String field, String value) {
        // A TermQuery matches the indexed term exactly, with no analysis, so each value must equal
        // the form written by the index.
        Query query = new TermQuery(new Term(field, value));
        filterQuery.add(query, BooleanClause.Occur.MUST);
    }
}
