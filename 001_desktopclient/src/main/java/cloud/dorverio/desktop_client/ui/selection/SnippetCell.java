/*
 * Renders one list entry as the snippet's title, with a cloud icon for its sync state when the
 * current user has an account. ListView reuses cells, so empty rows reset both text and graphic.
 */
package cloud.dorverio.desktop_client.ui.selection;

import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.core.synchronization.state.SyncState;

import javafx.scene.control.Label;
import javafx.scene.control.ListCell;

class SnippetCell extends ListCell<Snippet> {

    private Label iconWrapper = new Label();

    /**
     * The last state drawn; the icon's style classes are rebuilt only when the new state differs
     * from it.
     */
    private SyncState currentSyncState;

    private SynchronizationService syncService;

    private CurrentUserProvider userProvider;

    SnippetCell(final SynchronizationService syncService, final CurrentUserProvider userProvider) {
        this.syncService = syncService;
        this.userProvider = userProvider;
    }

    @Override
    public void updateItem(final Snippet snippet, final boolean empty) {
        super.updateItem(snippet, empty);

        if (!empty && snippet != null) {
            if (userProvider.get().hasAccount()) {
                final SyncState syncState = syncService.getSyncState(snippet.getId());

                if (syncState != currentSyncState) {
                    currentSyncState = syncState;

                    // Clearing first removes the previous state's class, leaving only cloud and
                    // the new state's class.
                    iconWrapper.getStyleClass().clear();
                    iconWrapper.getStyleClass().addAll("cloud", currentSyncState.getStyleClass());
                }

                setGraphic(iconWrapper);
            } else {
                // Without an account no icon is shown, but currentSyncState keeps its last value.
                setGraphic(null);
            }

            setText(snippet.getTitle());
        } else {
            setGraphic(null);
            setText(null);
        }
    }
}
