package cloud.dorverio.desktop_client.core.util;

import java.io.IOException;

/**
 * Thrown when an answer of the server does not have the expected format.
 */
public class ProtocolFormatException extends IOException
{
    public ProtocolFormatException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
