/*
 * Checked login failure that pairs a readable message with one of the four error codes below,
 * which LoginService picks from the cause.
 */
package cloud.dorverio.desktop_client.core.login;

public class AuthenticationException extends Exception {
    static String ERROR_UNKNOWN = "auth.failed.unknown";

    static String ERROR_LOADING_CREDENTIALS_FAILED = "auth.failed.credentials.loading.failed";

    static String ERROR_INVALID_CREDENTIALS = "auth.failed.credentials.invalid";

    static String ERROR_INVALID_USER_STATE = "auth.failed.user.state.invalid";

    /**
     * Holds one of the constants above; getErrorCode lets callers tell bad credentials apart from
     * other failures.
     */
    private String errorCode;

    AuthenticationException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
