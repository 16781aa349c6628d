/*
 * Orders snippets by their modified timestamp, most recently modified first.
 */
package cloud.dorverio.desktop_client.core.sort;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import java.util.Comparator;

/**
 * Sorts the snippets by their modified time.
 */
class ModifiedTimeComparator implements Comparator<Snippet> {

    @Override
    public int compare(Snippet snippet1, Snippet snippet2) {
        // Negating reverses the ascending result: modified 50 versus 80 gives -1 * -1 = 1, so 80
        // sorts first.
        return Long.compare(snippet1.getModified(), snippet2.getModified()) * -1;
    }

}
