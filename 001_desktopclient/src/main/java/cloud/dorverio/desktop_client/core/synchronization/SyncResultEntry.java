package cloud.dorverio.desktop_client.core.synchronization;

/**
 * Represents the synchronization result of one snippet.
 */
public class SyncResultEntry
{
   public final String snippetId;
   public final String title;

   /**
    * Package-private, so only the synchronization package creates entries.
    */
   SyncResultEntry(String snippetId, String title)
   {
      this.snippetId = snippetId;
      this.title = title;
   }
}
