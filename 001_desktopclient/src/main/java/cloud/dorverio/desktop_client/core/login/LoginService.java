/*
 * Keeps the client's login state: the credentials in use, the current user snapshot and the last
 * authentication error. init reads the stored user file, restores an unauthenticated user and,
 * when auto-login is on and a password was stored, logs in at once. Logins go through
 * executeLogin, which turns network and server failures into AuthenticationException codes; a
 * successful login saves the user back to the file. logout contacts the server only for an
 * authenticated user and keeps the user's id, name and account type.
 */
package cloud.dorverio.desktop_client.core.login;

import cloud.dorverio.desktop_client.DeferredResult;
import cloud.dorverio.desktop_client.core.CoreMessages;
import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.options.CoreSettings;
import cloud.dorverio.desktop_client.core.options.PropertyPersistenceController;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;
import cloud.dorverio.shared.user.AccountType;

import com.google.inject.Inject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Optional;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public class LoginService implements CurrentUserProvider {
    private static final String USER_FILE_NAME = "user.properties";

    private static final String KEY_USER_ID = "user.id";

    private static final String KEY_USER_NAME = "user.name";

    private static final String KEY_USER_ACCOUNT = "user.account";

    private static final String KEY_PASSWORD = "user.password";

    @Inject
    private PropertyPersistenceController propertyPersistence;

    @Inject
    private LoginNetworkController network;

    /**
     * Set by executeLogin; login() does nothing while these are empty.
     */
    private LoginCredentials credentials = LoginCredentials.empty();

    /**
     * Recreated on every init call and marked succeeded by a successful executeLogin.
     */
    private DeferredResult<Void> loginResult;

    private AuthenticationException authenticationError;

    /**
     * Starts as an unknown, unauthenticated user with no account, until loadUserInfo or a login
     * replaces it.
     */
    private CurrentUser currentUser = new CurrentUser(User.UNKNOWN_ID, "", AccountType.NONE, false);

    public DeferredResult<Void> init() {
        loginResult = new DeferredResult<>();

        // loadUserInfo also sets currentUser and, when the file is damaged, authenticationError.
        var credentials = loadUserInfo();

        if (CoreSettings.AUTO_LOGIN.getValue() && !credentials.isEmpty()) {
            executeLogin(credentials);
        }

        return loginResult;
    }

    public void login() throws IOException, ServerErrorException {
        // With no credentials this returns quietly and leaves currentUser unchanged.
        if (!credentials.isEmpty()) {
            LoginInformation loginInformation = network.login(credentials);
            currentUser = new CurrentUser(loginInformation.getUserId(),
                                          credentials.getUserName(),
                                          loginInformation.getAccountType(),
                                          true);
            // Runs after currentUser is replaced, so saveUserInfo sees an authenticated user and
            // may store the password.
            saveUserInfo();
        }
    }

    /**
     * Synchronous login for callers that need the failure as an exception; afterwards the error
     * stays readable through getError.
     */
    public void login(@NotNull LoginCredentials credentials) throws AuthenticationException {
        executeLogin(credentials);

        if (getError().isPresent()) {
            throw authenticationError;
        }
    }

    private void executeLogin(@NotNull LoginCredentials credentials) {
        this.credentials = credentials;
        // Cleared first so that a failure from an earlier attempt is not reported for this one.
        this.authenticationError = null;

        try {
            login();

            loginResult.succeeded();
        } catch (IOException exception) {
            // This also covers a failed write of the user file in saveUserInfo.
            Logger.log(exception);

            authenticationError = new AuthenticationException(AuthenticationException.ERROR_UNKNOWN,
                                                              exception.getMessage());
        } catch (ServerErrorException exception) {
            Logger.log(exception);

            // Example: a 403 reply maps to ERROR_INVALID_CREDENTIALS, a 404 to
            // ERROR_INVALID_USER_STATE and a 500 to ERROR_UNKNOWN.
            var errorCode = switch (exception.getServerErrorCode()) {
                case HttpURLConnection.HTTP_FORBIDDEN -> AuthenticationException.ERROR_INVALID_CREDENTIALS;
                case HttpURLConnection.HTTP_NOT_FOUND -> AuthenticationException.ERROR_INVALID_USER_STATE;
                default -> AuthenticationException.ERROR_UNKNOWN;
            };

            authenticationError = new AuthenticationException(errorCode, exception.getMessage());
        }
    }

    public void logout() throws IOException, ServerErrorException {
        // An unauthenticated user has no server session to end, so the call is skipped.
        if (currentUser.authenticated()) {
            network.logout();

            // Reached only if network.logout did not throw; on failure the user stays
            // authenticated.
            currentUser = new CurrentUser(currentUser.userId(),
                                          currentUser.userName(),
                                          currentUser.accountType(),
                                          false);

            authenticationError = null;
        }
    }

    @NotNull
    public String getUserName() {
        // Comes from the credentials last passed to executeLogin, not from currentUser.
        return credentials.getUserName();
    }

    public boolean isUserAuthenticated() {
        return currentUser.authenticated();
    }

    private LoginCredentials loadUserInfo() {
        try {
            Properties properties = propertyPersistence.readProperties(USER_FILE_NAME);

            // Missing keys fall back to id -1, an empty name and AccountType.NONE. A non-numeric
            // id or an unknown account name throws and lands in the generic catch below.
            int userId = Integer.parseInt(properties.getProperty(KEY_USER_ID, "-1"));
            String userName = properties.getProperty(KEY_USER_NAME, "");
            AccountType accountType = AccountType.valueOf(properties.getProperty(KEY_USER_ACCOUNT,
                                                                                 AccountType.NONE.name()));
            currentUser = new CurrentUser(userId, userName, accountType, false);

            // DecryptedProperty treats a missing password key as empty, so only a stored password
            // yields credentials.
            PropertyEncryption.DecryptedProperty decryptedPassword = new PropertyEncryption.DecryptedProperty(properties.getProperty(
                    KEY_PASSWORD));
            if (!decryptedPassword.isEmpty()) {
                return new LoginCredentials(userName, decryptedPassword.getValue());
            }
        } catch (FileNotFoundException ignore) {
            // ignore non-existing user file
        } catch (Exception e) {
            // Decryption errors, which PropertyEncryption wraps as RuntimeException, also end up
            // here.
            Logger.log(e);
            authenticationError = new AuthenticationException(AuthenticationException.ERROR_LOADING_CREDENTIALS_FAILED,
                                                              CoreMessages.MESSAGES.getString("error.credentials.load"));
        }

        return LoginCredentials.empty();
    }

    private void saveUserInfo() throws IOException {
        Properties properties = new Properties();
        properties.setProperty(KEY_USER_ID, String.valueOf(currentUser.userId()));
        properties.setProperty(KEY_USER_NAME, currentUser.userName());
        properties.setProperty(KEY_USER_ACCOUNT, currentUser.accountType().name());

        // The password is written only when auto-login is on and the user is authenticated;
        // otherwise the properties omit it and the next load returns empty credentials.
        if (CoreSettings.AUTO_LOGIN.getValue() && currentUser.authenticated() && !credentials.isEmpty()) {
            properties.setProperty(KEY_PASSWORD,
                                   new PropertyEncryption.EncryptedProperty(credentials.getPassword()).getValue());
        }

        propertyPersistence.saveProperties(properties, USER_FILE_NAME);
    }

    public Optional<AuthenticationException> getError() {
        return Optional.ofNullable(authenticationError);
    }

    /**
     * Gives CurrentUserProvider the latest snapshot, which changes on load, login and logout.
     */
    @Override
    public CurrentUser get() {
        return currentUser;
    }
}
