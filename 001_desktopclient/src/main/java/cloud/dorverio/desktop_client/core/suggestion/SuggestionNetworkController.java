package cloud.dorverio.desktop_client.core.suggestion;

import cloud.dorverio.desktop_client.core.JSONUser;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.synchronization.SyncProperties;
import cloud.dorverio.desktop_client.core.util.Network;
import cloud.dorverio.desktop_client.core.util.ProtocolFormatException;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access the suggestion endpoint on the CODESTORE server.
 */
public class SuggestionNetworkController extends Network {

    /**
     * API comes from Network.
     */
    private static final String API_USERS = API + "/users";


    /**
     * Suggest users that are similar to the given input string.
     *
     * @param userName The input string.
     * @return List of suggested users.
     */
    public List<User> findUser(@NotNull String userName) throws IOException, ServerErrorException {
        // Encodes the input as UTF-8 so characters in a name cannot break the query. For example,
        // "a b&c" is sent as "a+b%26c".
        String response = GET(API_USERS + "?find=" + URLEncoder.encode(userName, Charsets.UTF_8));
        try {
            JSONObject resultObj = new JSONObject(response);

            // Convert the response to user instances.
            JSONArray array = resultObj.getJSONArray("users");
            // Arrays.asList gives a fixed-size list. Callers must copy it before adding or
            // removing entries.
            List<User> list = Arrays.asList(JSONUser.parseUserArray(array));

            // Extract the revalidation timestamp and store it.
            long revalidationTime = resultObj.getLong("revalidate");
            // Stored only after the user array has parsed and the "revalidate" key has been read,
            // so a malformed response leaves the stored value unchanged.
            SyncProperties.REVALIDATE_USERS.setValue(revalidationTime);
            return list;
        }
        catch (JSONException e) {
            // Any parse error, including a missing "users" or "revalidate" key, becomes a
            // ProtocolFormatException. IOException and ServerErrorException from GET pass through
            // unchanged.
            throw new ProtocolFormatException(INVALID_FORMAT, e);
        }
    }
}
