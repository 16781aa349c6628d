/*
 * Checks the request body that LoginCredentials.toString builds: parsed as JSON it must hold
 * exactly the keys userName and password, with the name unchanged and the password replaced by its
 * SHA-256 digest.
 */
package cloud.dorverio.desktop_client.core.login;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class LoginCredentialsTest {

    @Test
    void bodyHoldsUserNameAndSha256OfPassword() {
        JSONObject body = new JSONObject(new LoginCredentials("alice", "secret").toString());

        assertEquals(Set.of("userName", "password"), body.keySet());
        assertEquals("alice", body.getString("userName"));
        // sha256("secret") in lower-case hex
        assertEquals("2bb1b87d13acad6621975845e70f331de99e587ba9d7a8235e210fccde5a0411", body.getString("password"));
    }
}
