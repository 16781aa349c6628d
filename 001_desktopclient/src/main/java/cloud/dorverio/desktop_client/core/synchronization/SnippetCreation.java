package cloud.dorverio.desktop_client.core.synchronization;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result instance of a request to store a snippet on the CODESTORE server.
 */
class SnippetCreation {

    private boolean cloudLimitReached;


    /**
     * Initialize a new {@link SnippetCreation} instance by parsing a JSON response.
     *
     * @param response JSON response delivered by the CODESTORE server on a snippet creation request.
     * @throws JSONException Thrown when an error occurred during parsing of the response.
     */
    SnippetCreation(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // A missing "cloudLimitReached" key throws JSONException, so the constructor never yields
        // a default value.
        this.cloudLimitReached = json.getBoolean("cloudLimitReached");
    }

    /**
     * @return {@code true} if there has no more snippets been stored because the snippet limit of the requesting user
     * has been reached, otherwise {@code false}.
     */
    boolean isCloudLimitReached() {
        return cloudLimitReached;
    }
}
