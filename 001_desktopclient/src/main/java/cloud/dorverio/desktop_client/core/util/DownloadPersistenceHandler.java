/*
 * Contract for persisting a streamed download body of a given expected length, with progress and
 * cancellation exchanged through the supplied deferred result.
 */
package cloud.dorverio.desktop_client.core.util;

import cloud.dorverio.desktop_client.CancellableDeferredResult;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public interface DownloadPersistenceHandler
{
   void saveFile(@NotNull InputStream responseBody, int length, @NotNull CancellableDeferredResult<Boolean> progressCallback) throws IOException;
}
