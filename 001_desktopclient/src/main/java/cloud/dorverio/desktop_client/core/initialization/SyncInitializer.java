/*
 * Last chain step, which synchronizes with the server when the user is logged in and signals the
 * UI when sync ends. On success the sync result is passed with SYNC_END. A failure is logged,
 * shown in an error dialog and still ends the sync. Without a logged-in user, SYNC_END fires at
 * once. Every branch calls callNext, so a later step would still run.
 */
package cloud.dorverio.desktop_client.core.initialization;

import cloud.dorverio.desktop_client.core.CoreMessages;
import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.login.LoginService;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.dialogs.error.ErrorDialog;

import javafx.application.Platform;

class SyncInitializer extends Initializer {
    private SynchronizationService syncService;

    private LoginService loginService;

    SyncInitializer(SynchronizationService synchronizationService, LoginService loginService) {
        this.syncService = synchronizationService;
        this.loginService = loginService;
    }

    @Override
    protected void init() {
        if (loginService.isUserAuthenticated()) {
            syncService.synchronize()
                       .onSuccess(syncResult -> {
                           // UI work is posted to the JavaFX thread, while callNext runs directly
                           // on the callback's thread.
                           Platform.runLater(() -> Controller.SYNC_END.trigger(syncResult));
                           callNext();
                       })
                       .onError(exception -> {
                           Logger.log(exception);
                           Platform.runLater(() -> {
                               new ErrorDialog(CoreMessages.MESSAGES.getString("error.sync.failed"),
                                               exception.getMessage()).show();
                               Controller.SYNC_END.trigger();
                           });
                           callNext();
                       });
        } else {
            // Here SYNC_END is triggered on the calling thread, not through Platform.runLater.
            Controller.SYNC_END.trigger();
            callNext();
        }
    }
}
