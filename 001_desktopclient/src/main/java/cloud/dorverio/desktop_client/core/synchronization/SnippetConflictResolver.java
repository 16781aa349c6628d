package cloud.dorverio.desktop_client.core.synchronization;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.synchronization.ConflictResolver;

/**
 * Resolves conflicts for two new versions of an item that has been modified
 * locally and remotely after the last synchronization.
 */
class SnippetConflictResolver extends ConflictResolver<Snippet> {

    /**
     * Both etags must be decimal timestamps, or Long.parseLong throws NumberFormatException.
     */
    public void resolve(String snippetId, String localEtag, String remoteEtag) throws Exception {

        // Item A having no author is what marks a snippet as the user's own. Only then do the
        // timestamps decide.
        boolean isOwnSnippet = getItemA().getAuthor() == null;

        if (isOwnSnippet) {
            // If both snippets has been modified locally and remotely the snippet
            // which was modified in the last instance will be assumed as the most recent one.

            long localModifiedTimestamp = Long.parseLong(localEtag);
            long remoteModifiedTimestamp = Long.parseLong(remoteEtag);

            // If the timestamps are equal, neither version is applied.
            if (localModifiedTimestamp > remoteModifiedTimestamp) {
                applyItemA();
            }
            else if (remoteModifiedTimestamp > localModifiedTimestamp) {
                applyItemB();
            }
        }
        else {
            // In any other case the remote version of the foreign snippet will be assumed as the most recent one.
            applyItemB();
        }
    }

}
