/*
 * Checked exception for synchronization failures, carrying a message and optionally the underlying
 * cause.
 */
package cloud.dorverio.desktop_client.core.synchronization;

public class SynchronizationException extends Exception
{
   SynchronizationException(String message) {
      super(message);
   }

   SynchronizationException(String message, Throwable cause) {
      super(message, cause);
   }
}
