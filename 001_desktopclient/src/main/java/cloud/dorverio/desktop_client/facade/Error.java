package cloud.dorverio.desktop_client.facade;

/**
 * An error reported to the UI, such as a failed login. Callers outside this package name it with
 * its full name, because java.lang.Error is visible everywhere under the simple name.
 */
public class Error
{
    private final String errorCode;

    private final String errorMessage;

    public Error(String errorCode, String errorMessage)
    {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
