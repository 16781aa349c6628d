/*
 * Carries the HTTP status and the server's own error code, with the server's description as the
 * exception message.
 */
package cloud.dorverio.desktop_client.core.util;

public class ServerErrorException extends Exception
{
    private int statusCode;
    private int serverErrorCode;

    public ServerErrorException(int responseCode, int errorCode, String message)
    {
        super(message);
        statusCode = responseCode;
        serverErrorCode = errorCode;
    }

    public int getResponseCode()
    {
        return statusCode;
    }

    public int getServerErrorCode()
    {
        return serverErrorCode;
    }
}
