/*
 * Parses a server error body, a JSON object holding an integer error code and a message, and keeps
 * both; ErrorCode lists the codes grouped by area.
 */
package cloud.dorverio.desktop_client.core.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerError
{
    private final int errorCode;
    private final String description;

    public ServerError(String response) throws JSONException
    {
        final JSONObject responseData = new JSONObject(response);
        // getInt and getString throw JSONException when a key is missing or cannot be converted,
        // so an incomplete body fails construction.
        errorCode = responseData.getInt("error");
        description = responseData.getString("message");
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Values of the body's "error" field, not HTTP statuses.
     */
    public interface ErrorCode
    {
        //general client errors
        int UNKNOWN = 0;
        int MISSING_ARGUMENT = 101;
        int INVALID_ARGUMENT = 102;
        int MISSING_DATA = 103;
        int INVALID_JSON_FORMAT = 104;
        int NOT_AUTHORIZED = 200;
        int PERMISSION_DENIED = 201;

        //snippet specific errors
        int SNIPPET_NOT_EXISTS = 202;
        int INVALID_SNIPPET = 203;
        int MAX_SNIPPET_COUNT_REACHED = 204;

        //user specific errors
        int USER_ALREADY_EXISTS = 401;
        @Deprecated int INVALID_REGISTRATION_CODE = 402;
        int INVALID_CREDENTIALS = 403;
        int INVALID_USER_STATE = 404;
        int INVALID_PASSWORD_RESET_CODE = 405;
        int INVALID_USER_DATA = 410;

        //payment specific errors
        int PAYMENT_ERROR = 900;
    }
}
