/*
 * Orders snippets by relevance score, highest first.
 */
package cloud.dorverio.desktop_client.core.sort;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import java.util.Comparator;

/**
 * Sorts the snippets by their relevance.
 */
class RelevanceComparator implements Comparator<Snippet> {

    @Override
    public int compare(Snippet snippet1, Snippet snippet2) {
        // Negation flips Float.compare, which ranks NaN above every number, so a NaN relevance
        // sorts to the front.
        return Float.compare(snippet1.getRelevance(), snippet2.getRelevance()) * -1;
    }
}
