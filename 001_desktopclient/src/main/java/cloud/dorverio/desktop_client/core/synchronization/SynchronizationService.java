/*
 * Synchronizes the local snippet collection with the cloud, either as a whole or for one snippet
 * after it is created, changed or deleted. init builds a local item set from SnippetManager, a
 * remote set from the server's snippet status, and a MutableItemSynchronization over both using
 * the status from SyncStatus.csv. These are kept in fields and reused by later single-snippet
 * calls. Each of those calls first applies account and login rules that may only set a sync state.
 * It then re-runs init if sync is null, edits the id-to-etag map handed to the local set, and
 * synchronizes that id alone. The status file is saved after every run.
 */
package cloud.dorverio.desktop_client.core.synchronization;

import cloud.dorverio.desktop_client.DeferredResult;
import cloud.dorverio.desktop_client.FxApplication;
import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.login.CurrentUser;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.login.LoginService;
import cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.desktop_client.core.synchronization.state.SyncState;
import cloud.dorverio.desktop_client.core.synchronization.state.SyncStateManager;
import cloud.dorverio.desktop_client.core.util.Persistence;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;
import cloud.dorverio.shared.user.AccountPermissions;
import cloud.dorverio.synchronization.ItemSet;
import cloud.dorverio.synchronization.MutableItemSynchronization;
import cloud.dorverio.synchronization.Status;
import cloud.dorverio.synchronization.Synchronization;
import cloud.dorverio.synchronization.helper.CsvMutableItemStatus;

import com.google.inject.Inject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the synchronization service.
 */
public class SynchronizationService
{
   private static final Path STATUS_FILE = Persistence.DATA_ROOT.resolve("SyncStatus.csv");

   @Inject private SynchronizationNetworkController network;
   @Inject private SnippetManager snippetManager;
   @Inject private SyncStateManager syncStateManager;
   @Inject private LoginService loginService;
   @Inject private CurrentUserProvider userProvider;

   /**
    * These fields are set together by init; when init fails, all but synchronizableSnippets are reset
    * to null. A null sync makes reinitIfNecessary rebuild them.
    */
   private SyncResult syncResult;
   private Map<String, String> synchronizableSnippets;
   private Status status;
   private Synchronization<Snippet> sync;

   /**
    * Synchronizes the whole snippet collection with the cloud.
    * @return Returns the result of the synchronization
    */
   public DeferredResult<SyncResult> synchronize()
   {
      // If init throws inside the task, sync.synchronize and saveStatus are skipped and the
      // exception leaves the task.
      return FxApplication.startBackgroundTask(() ->
      {
         long start = System.currentTimeMillis();
         Logger.log("=== synchronization startet ===");

         // A full run always rebuilds every field, so the sets come from the current local
         // collection and a fresh server status.
         init();
         sync.synchronize();
         saveStatus();

         Logger.log(String.format("=== synchronization finished %s in %d ms ===",
               syncResult.hasErrors() ? "with errors" : "successfully",
               System.currentTimeMillis() - start));

         return syncResult;
      });
   }

   /**
    * Creates a snippet on the server.
    * @param snippet Specifies the new snippet.
    */
   public DeferredResult<Void> createSnippetOnServer(@NotNull Snippet snippet)
   {
      CurrentUser currentUser = userProvider.get();

      // Basic-account rules come before the login check, so a basic account's private snippet is
      // marked IGNORE even when logged out. The cloud-limit flag from the last server status marks
      // a new snippet NOT_SYNCHRONIZED without contacting the server.
      if (currentUser.hasBasicAccount())
      {
         if (snippet.isPrivate())    // are private snippets allowed?
         {
            syncStateManager.setSyncState(snippet.getId(), SyncState.IGNORE);
            return DeferredResult.empty();
         }

         if (SyncProperties.CLOUD_LIMIT_REACHED.getValue())
         {
            syncStateManager.setSyncState(snippet.getId(), SyncState.NOT_SYNCHRONIZED);
            return DeferredResult.empty();
         }
      }

      if (!currentUser.authenticated())
      {
         syncStateManager.setSyncState(snippet.getId(), SyncState.NOT_SYNCHRONIZED);
         return DeferredResult.empty();
      }

      // Runs on the calling thread before the task starts. A failed init only marks this snippet
      // NOT_SYNCHRONIZED and leaves it to the next synchronization.
      if (!reinitIfNecessary(snippet.getId()))
         return DeferredResult.empty();

      return FxApplication.startBackgroundTask(() ->
      {
         // Adds the snippet with its etag to the map that init handed to LocalSnippetSet, then
         // synchronizes only this id.
         synchronizableSnippets.put(snippet.getId(), getEtagOf(snippet));

         sync.synchronize(snippet.getId());
         saveStatus();

         return null;
      });
   }

   /**
    * Deletes a snippet on the server.
    * @param snippetId Specifies the snippet to be removed.
    */
   public DeferredResult<Void> deleteSnippetOnServer(String snippetId)
   {
      CurrentUser currentUser = userProvider.get();

      if (!currentUser.authenticated())
         return DeferredResult.empty();

      if (!reinitIfNecessary(snippetId))
         return DeferredResult.empty();

      return FxApplication.startBackgroundTask(() ->
      {
         // Unlike createSnippetOnServer, the id is taken out of that shared map instead of added.
         synchronizableSnippets.remove(snippetId);

         sync.synchronize(snippetId);
         saveStatus();

         return null;
      });
   }

   /**
    * Modifies a snippet on the server.
    * @param snippet Specifies the modified snippet.
    */
   public void updateSnippetOnServer(@NotNull ModifiedSnippet snippet)
   {
      CurrentUser currentUser = userProvider.get();
      String snippetId = snippet.getId();

      // When a basic account switches a snippet to private and is logged in, the server copy is
      // deleted and IGNORE is set only once the delete succeeds. When logged out, only IGNORE is
      // set.
      if (currentUser.hasBasicAccount() && snippet.isPrivate() && snippet.hasChanged(ModifiedSnippet.Property.VISIBILITY))
      {
         if (currentUser.authenticated()) {
            deleteSnippetOnServer(snippetId).onSuccess(_void -> syncStateManager.setSyncState(snippetId, SyncState.IGNORE));
         }
         else {
            syncStateManager.setSyncState(snippetId, SyncState.IGNORE);
         }
      }
      else if (currentUser.authenticated())
      {
         // if the snippet is not synchronized, the uptodate is always false
         snippet.setUpToDate(syncStateManager.getSyncState(snippetId) == SyncState.SYNCHRONIZED);

         FxApplication.startBackgroundTask(() ->
         {
            // Here the lazy init runs inside the background task, unlike in create and delete, so
            // the server status request stays off the calling thread. On failure the snippet is
            // marked NOT_SYNCHRONIZED and the task ends.
            if (!reinitIfNecessary(snippetId))
               return;
            synchronizableSnippets.put(snippetId, getEtagOf(snippet));

            sync.synchronize(snippetId);
            saveStatus();
         });
      }
      else {
         syncStateManager.setSyncState(snippetId, SyncState.NOT_SYNCHRONIZED);
      }
   }

   private void init() throws SynchronizationException
   {
      try
      {
         // SyncResult is created first because both LocalSnippetSet and the progress listener
         // receive it.
         syncResult = new SyncResult();

         // The local set is built before the remote one. For accounts not limited to public
         // snippets it resets the cloud-limit flag to false, and the remote set then overwrites
         // the flag with the server's value.
         ItemSet<Snippet> localSnippets = getLocalSnippetSet();
         ItemSet<Snippet> remoteSnippets = getRemoteSnippetSet();

         status = CsvMutableItemStatus.loadSilently(STATUS_FILE);
         sync = new MutableItemSynchronization<>(localSnippets, remoteSnippets, status);
         sync.setConflictResolver(new SnippetConflictResolver());
         sync.setProgressListener(new SyncProgressListener(syncStateManager, syncResult));
      }
      catch(SynchronizationException exception)
      {
         // Only a failed remote status request lands here. The fields are nulled so
         // reinitIfNecessary tries again on the next single-snippet call, and the exception is
         // rethrown.
         syncResult = null;
         status = null;
         sync = null;

         throw exception;
      }
   }

   /**
    * @return False if init failed, so there is no sync to run.
    */
   private boolean reinitIfNecessary(String snippetId)
   {
      // Once init has succeeded, single-snippet calls reuse the sets and status built then, until
      // a full synchronize() rebuilds them.
      if (sync == null)
      {
         try {
            init();
         }
         catch(SynchronizationException exception) {
            syncStateManager.setSyncState(snippetId, SyncState.NOT_SYNCHRONIZED);
            return false;
         }
      }
      return true;
   }

   private void saveStatus()
   {
      try {
         // A failed save is only logged and does not fail the run that called it.
         status.save();
      }
      catch(IOException exception) {
         Logger.log(exception);
      }
   }

   private ItemSet<Snippet> getLocalSnippetSet()
   {
      CurrentUser currentUser = userProvider.get();
      Stream<Snippet> snippetStream = snippetManager.getSnippets().stream();
      boolean syncOnlyPublicSnippets = AccountPermissions.of(currentUser.accountType()).syncOnlyPublic();

      // Accounts limited to public snippets drop private snippets that have no author and mark
      // them IGNORE. The marking is a side effect of the filter and happens when collect runs. A
      // private snippet with an author stays in the set.
      if (syncOnlyPublicSnippets)
      {
         snippetStream = snippetStream.filter(snippet ->
         {
            boolean ignore = (snippet.getAuthor() == null) && snippet.isPrivate();

            if (ignore)
               syncStateManager.setSyncState(snippet.getId(), SyncState.IGNORE);

            return ! ignore;
         });
      }
      else {
         SyncProperties.CLOUD_LIMIT_REACHED.setValue(false);
      }

      // Maps each id to its etag: the modified time, or the created time if modified is zero or
      // less. Modified 0 and created 1500 give "1500". Collectors.toMap throws
      // IllegalStateException if two snippets share an id.
      synchronizableSnippets = snippetStream.collect(
            Collectors.toMap(Snippet::getId, snippet -> String.valueOf(snippet.getModified() > 0 ? snippet.getModified() : snippet.getCreated()))
      );

      return new LocalSnippetSet(synchronizableSnippets, snippetManager, syncResult);
   }

   private ItemSet<Snippet> getRemoteSnippetSet() throws SynchronizationException
   {
      try
      {
         SyncInfo syncInfo = network.loadSyncInfo();

         // The flag is stored before the sets are built, and createSnippetOnServer reads it to
         // hold back new snippets of basic accounts.
         SyncProperties.CLOUD_LIMIT_REACHED.setValue(syncInfo.isCloudLimitReached());

         RemoteSnippetSet remoteSnippetSet = new RemoteSnippetSet(syncInfo.getSnippets(), network);

         return new DynamicLoginRemoteSnippetSet(remoteSnippetSet, loginService);
      }
      catch(IOException | ServerErrorException exception)
      {
         // Network and server errors become SynchronizationException, which init catches to reset
         // its fields.
         throw new SynchronizationException("Error while loading server status.", exception);
      }
   }

   /**
    * @return Returns the synchronization state of a specific snippet.
    */
   @NotNull
   public SyncState getSyncState(String snippetId) {
      return syncStateManager.getSyncState(snippetId);
   }

   /**
    * Adds a listener which observes synchronization state changes.
    */
   public void onSyncStateChanged(@NotNull SyncStateManager.SyncStateChangedListener listener) {
      syncStateManager.onSyncStateChanged(listener);
   }

   private String getEtagOf(Snippet snippet) {
      // Uses the same etag rule as getLocalSnippetSet, so an entry written by the single-snippet
      // methods matches one built by init.
      return String.valueOf(snippet.getModified() > 0 ? snippet.getModified() : snippet.getCreated());
   }
}
