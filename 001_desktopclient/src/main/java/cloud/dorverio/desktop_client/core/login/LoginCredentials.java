package cloud.dorverio.desktop_client.core.login;

import cloud.dorverio.shared.authentication.SHA256;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * The user name and the plain password of a login.
 */
public class LoginCredentials {
    private final String userName;

    private final String password;

    public LoginCredentials(@NotNull String userName, @NotNull String password) {
        this.userName = userName;
        this.password = password;
    }

    public static LoginCredentials empty() {
        return new LoginCredentials("", "");
    }

    public boolean isEmpty() {
        return userName.isEmpty() && password.isEmpty();
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The JSON body of the login request: the password is sent as its SHA-256 hex, never as typed.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("userName", userName);
        json.put("password", new SHA256(password).toString());
        return json.toString();
    }
}
