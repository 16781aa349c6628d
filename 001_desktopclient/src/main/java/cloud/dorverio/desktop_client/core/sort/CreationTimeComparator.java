/*
 * Orders snippets newest first by their creation timestamp.
 */
package cloud.dorverio.desktop_client.core.sort;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import java.util.Comparator;

/**
 * Sorts the snippets by their creation time.
 */
class CreationTimeComparator implements Comparator<Snippet> {

    @Override
    public int compare(Snippet snippet1, Snippet snippet2) {
        // Negating reverses the ascending result: created 200 versus 100 gives 1 * -1 = -1, so 200
        // sorts first.
        return Long.compare(snippet1.getCreated(), snippet2.getCreated()) * -1;
    }
}
