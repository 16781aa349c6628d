package cloud.dorverio.desktop_client.core.synchronization;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.synchronization.state.SyncState;
import cloud.dorverio.desktop_client.core.synchronization.state.SyncStateManager;
import cloud.dorverio.synchronization.ProgressListener;

/**
 * Log the current synchronization progress.
 * Update the {@link SyncStateManager} and {@link SyncResult}
 * so that the user will be informed about
 * the synchronization progress by the user interface.
 */
class SyncProgressListener implements ProgressListener {

    private final SyncStateManager syncStateManager;
    private final SyncResult syncResult;


    SyncProgressListener(SyncStateManager syncStateManager, SyncResult syncResult) {
        this.syncStateManager = syncStateManager;
        this.syncResult = syncResult;
    }


    @Override
    public void synchronizationStarted(String snippetId) {
        // Set before the snippet is processed, so the state shows work in progress.
        syncStateManager.setSyncState(snippetId, SyncState.SYNCHRONIZING);
    }

    @Override
    public void synchronizationFinished(String snippetId) {
        Logger.log("--- Synchronizing snippet " + snippetId + " SUCCESSFUL ---");
        syncStateManager.setSyncState(snippetId, SyncState.SYNCHRONIZED);
    }

    @Override
    public void synchronizationFailed(String snippetId, Throwable exception) {
        Logger.log("--- Synchronizing snippet " + snippetId + " FAILED ---");
        Logger.log(exception);

        // A failed snippet is marked NOT_SYNCHRONIZED, and each failure adds one to the error
        // count. That makes isEmpty false and hasErrors true.
        syncStateManager.setSyncState(snippetId, SyncState.NOT_SYNCHRONIZED);

        // Increase the error counter for the sync result.
        syncResult.increaseErrorCount();
    }

}
