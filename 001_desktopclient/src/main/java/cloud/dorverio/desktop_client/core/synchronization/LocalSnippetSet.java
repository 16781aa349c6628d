/*
 * Applies synchronization changes to the local snippet store through SnippetManager. Each applied
 * add, update or delete is recorded in the shared SyncResult. Id and etag queries come from the
 * superclass, which is built on the map passed to the constructor.
 */
package cloud.dorverio.desktop_client.core.synchronization;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.synchronization.helper.AbstractMutableItemSet;

import java.util.Map;

/**
 * Local access to the snippet collection.
 */
class LocalSnippetSet extends AbstractMutableItemSet<Snippet> {

    private SnippetManager snippetManager;
    private SyncResult syncResult;


    LocalSnippetSet(Map<String, String> snippetIdToEtagMap, SnippetManager snippetManager, SyncResult syncResult) {
        super(snippetIdToEtagMap);
        this.snippetManager = snippetManager;
        this.syncResult = syncResult;
    }


    @Override
    public Snippet getItem(String snippetId) {
        return snippetManager.read(snippetId);
    }

    @Override
    public void addItem(String snippetId, Snippet snippet) throws Exception {
        snippetManager.create(snippet);
        syncResult.addNewSnippet(new SyncResultEntry(snippetId, snippet.getTitle()));
    }

    @Override
    public void delete(String snippetId) throws Exception {
        // The title is read before the delete so that the result entry can still name the snippet.
        String snippetTitle = snippetManager.read(snippetId).getTitle();
        snippetManager.delete(snippetId);
        syncResult.addDeletedSnippet(new SyncResultEntry(snippetId, snippetTitle));
    }

    @Override
    public void updateItem(String snippetId, Snippet snippet) throws Exception {
        // An update calls create with the new snippet, the same call addItem makes; only the
        // SyncResult list it is recorded in differs.
        snippetManager.create(snippet);
        syncResult.addUpdatedSnippet(new SyncResultEntry(snippetId, snippet.getTitle()));
    }

}
