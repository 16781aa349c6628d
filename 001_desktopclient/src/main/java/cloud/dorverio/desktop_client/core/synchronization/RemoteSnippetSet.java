/*
 * Mirrors the server's snippet collection. Snippet reads and writes go through
 * SynchronizationNetworkController, while ids and etags are answered from a synchronized in-memory
 * map that each add, update or delete keeps current. Each map change comes after its network call
 * returns, so a call that throws leaves the map unchanged. Adds and deletes also set the
 * CLOUD_LIMIT_REACHED sync property.
 */
package cloud.dorverio.desktop_client.core.synchronization;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.synchronization.ItemSet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Remote access to the snippet collection.
 */
class RemoteSnippetSet implements ItemSet<Snippet> {

    private final Map<String, String> itemIdToEtagMap;
    private SynchronizationNetworkController network;


    RemoteSnippetSet(Map<String, String> snippetIdToEtagMap, SynchronizationNetworkController network) {
        itemIdToEtagMap = Collections.synchronizedMap(snippetIdToEtagMap);
        this.network = network;
    }

    @Override
    public Set<String> getItemIds() {
        // The returned set is a live, read-only view of the keys, so it reflects later adds and
        // deletes.
        return Collections.unmodifiableSet(itemIdToEtagMap.keySet());
    }

    @Override
    public boolean contains(String itemId) {
        return itemIdToEtagMap.containsKey(itemId);
    }

    @Override
    public String getEtag(String itemId) {
        return itemIdToEtagMap.get(itemId);
    }


    @Override
    public Snippet getItem(String snippetId) throws Exception {
        return network.readSnippet(snippetId);
    }

    @Override
    public void addItem(String snippetId, Snippet snippet) throws Exception {
        SnippetCreation creation = network.createSnippet(snippet);
        setCloudLimitReached(creation.isCloudLimitReached()); // Store this result to detect a cloud limitation.
        itemIdToEtagMap.put(snippetId, getEtagOf(snippet));
    }

    @Override
    public void delete(String snippetId) throws Exception {
        network.deleteSnippet(snippetId);
        setCloudLimitReached(false); // Delete a snippet always removes a cloud limitation.
        itemIdToEtagMap.remove(snippetId);
    }

    @Override
    public void updateItem(String snippetId, Snippet snippet) throws Exception {
        network.updateSnippet(snippet);
        itemIdToEtagMap.put(snippetId, getEtagOf(snippet));
    }


    private synchronized void setCloudLimitReached(boolean cloudLimitReached) {
        SyncProperties.CLOUD_LIMIT_REACHED.setValue(cloudLimitReached);
    }


    private String getEtagOf(Snippet snippet) {
        // The etag is the modified time, or the creation time when the modified time is zero or
        // less: created 100 and modified 0 give "100".
        return String.valueOf((snippet.getModified() > 0) ? snippet.getModified() : snippet.getCreated());
    }

}
