/*
 * Sends login and logout requests to the server's users endpoint through the Network base class.
 * login posts the credentials' string form and parses the reply, turning a JSONException into a
 * ProtocolFormatException. logout posts an empty JSON object and ignores the reply.
 */
package cloud.dorverio.desktop_client.core.login;

import cloud.dorverio.desktop_client.core.util.Network;
import cloud.dorverio.desktop_client.core.util.ProtocolFormatException;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public class LoginNetworkController extends Network {
    private static final String API_USERS = API + "/users";

    public LoginInformation login(@NotNull LoginCredentials credentials) throws IOException, ServerErrorException {
        String result = POST(API_USERS + "/login", credentials.toString());
        try {
            return LoginInformation.parseResponse(result);
        } catch (JSONException e) {
            throw new ProtocolFormatException(INVALID_FORMAT, e);
        }
    }

    public void logout() throws IOException, ServerErrorException {
        POST(API_USERS + "/current/logout", "{}");
    }
}
