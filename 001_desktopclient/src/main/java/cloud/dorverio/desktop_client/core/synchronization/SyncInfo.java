package cloud.dorverio.desktop_client.core.synchronization;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information about the local synchronization state known by the CODESTORE server.
 */
public class SyncInfo {

    private static final String KEY_SNIPPETS = "snippets";
    private static final String CLOUD_LIMIT_REACHED = "cloudLimitReached";

    /**
     * Maps a snippet ID to its timestamp as a decimal string, the same format RemoteSnippetSet
     * uses for etags.
     */
    private final Map<String, String> snippets;
    private final boolean cloudLimitReached;


    private SyncInfo(Map<String, String> snippets, boolean cloudLimitReached) {
        this.snippets = snippets;
        this.cloudLimitReached = cloudLimitReached;
    }



    /**
     * Parse the JSON response of the CODESTORE server to a SyncInfo instance.
     *
     * @param content JSON content of the servers response.
     * @return A SyncInfo instance.
     * @throws JSONException Thrown when an error occurred during parsing of the response.
     */
    @NotNull
    public static SyncInfo parseResponse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        // Both "snippets" and "cloudLimitReached" are required. A missing key throws
        // JSONException.
        JSONObject snippets = json.getJSONObject(KEY_SNIPPETS);
        boolean cloudLimitReached = json.getBoolean(CLOUD_LIMIT_REACHED);
        return new SyncInfo(toMap(snippets), cloudLimitReached);
    }


    /**
     * @return The synchronization state of local snippets known by the server.
     */
    public Map<String, String> getSnippets() {
        // Returns the held map, not a copy, so changes made by the caller are visible here.
        return snippets;
    }

    /**
     * @return {@code true} if the snippet limit of a user account has been reached, otherwise {@code false}.
     */
    public boolean isCloudLimitReached() {
        return cloudLimitReached;
    }


    /**
     * Converts a JSON object to a map.
     *
     * @param snippets JSON object with entries snippet IDs as key and its last modified timestamp as value.
     * @return A map with the same key-value-pairs as the JSON object.
     */
    private static Map<String, String> toMap(JSONObject snippets) {
        Map<String, String> map = new HashMap<>();
        for (String snippetId : snippets.keySet()) {
            // getLong throws JSONException for values that are not numbers. The result is
            // rewritten as a decimal string, for example 1500 becomes "1500", to match the etag
            // format.
            map.put(snippetId, String.valueOf(snippets.getLong(snippetId)));
        }
        return map;
    }
}
