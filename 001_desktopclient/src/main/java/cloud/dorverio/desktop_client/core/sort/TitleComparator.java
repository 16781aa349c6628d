/*
 * Orders snippets alphabetically by title, ignoring case, from A to Z.
 */
package cloud.dorverio.desktop_client.core.sort;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import java.util.Comparator;

/**
 * Sorts the snippets by their title.
 */
class TitleComparator implements Comparator<Snippet> {

    @Override
    public int compare(Snippet snippet1, Snippet snippet2) {
        // Unlike the time and relevance comparators, this one is not negated, so "apple" sorts
        // before "Banana".
        return snippet1.getTitle().compareToIgnoreCase(snippet2.getTitle());
    }

}
