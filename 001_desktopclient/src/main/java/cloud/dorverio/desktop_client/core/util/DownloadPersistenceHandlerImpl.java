package cloud.dorverio.desktop_client.core.util;

import cloud.dorverio.desktop_client.CancellableDeferredResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Streams a download body into a single destination file and reports the fraction received through
 * the callback.
 */
public class DownloadPersistenceHandlerImpl implements DownloadPersistenceHandler
{
   private Path destination;

   public DownloadPersistenceHandlerImpl(@NotNull Path destination)
   {
      this.destination = destination;
   }


   /**
    * @param responseBody The response body input stream
    * @param contentLength Expected length in bytes of the response body
    * @throws IOException Throws in case of an I/O error while reading or writing
    */
   @Override
   public void saveFile(@NotNull InputStream responseBody, int contentLength, @NotNull CancellableDeferredResult<Boolean> progressCallback) throws IOException
   {
      // A double, so the progress division is fractional; 2048 of 8192 bytes gives 0.25 rather
      // than 0.
      double bytesRead = 0.0;
      try (BufferedInputStream in = new BufferedInputStream(responseBody);
           BufferedOutputStream out = new BufferedOutputStream(Files.newOutputStream(destination)))
      {
         byte[] buffer = new byte[4096];
         int readCount;
         // Cancellation is checked before each read, so at most one buffer is written after the
         // callback is canceled.
         while(!progressCallback.isCanceled() && (readCount = in.read(buffer)) != -1)
         {
            out.write(buffer, 0, readCount);
            bytesRead += readCount;

            // Inform progressCallback
            progressCallback.setProgress(contentLength > 0 ? bytesRead / contentLength : 0.0);
         }

         // delete file if download was canceled
         if(progressCallback.isCanceled())
         {
            // This runs while the output stream is still open, before it is flushed and closed.
            Files.delete(destination);
         }
         out.flush();
      }
   }
}
