/*
 * Read-only display state for the model's selected snippet. Activation allows editing only for the
 * user's own snippets, turns editing off and sets whether a public link is available. Edit and
 * delete silently do nothing for snippets the user does not own. Edit wraps the snippet in a
 * ModifiedSnippet and enters EDIT, and delete asks for confirmation, removes the snippet locally,
 * then on the server. Copy actions write to the system clipboard and show a short confirmation,
 * and history navigation goes to the injected SnippetHistory.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmDialog;
import cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmationResult;
import cloud.dorverio.desktop_client.ui.dialogs.error.ErrorDialog;
import cloud.dorverio.desktop_client.ui.notification.Notification;
import cloud.dorverio.desktop_client.ui.notification.NotificationDuration;
import cloud.dorverio.desktop_client.ui.notification.NotificationType;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.Objects;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

class ShowSnippetState extends ControllerState
{
    @Inject
    private SnippetManager snippetManager;

    @Inject
    private SynchronizationService synchronizationService;

    @Inject
    private SnippetHistory history;

    public ShowSnippetState()
    {
        // Registered in the constructor, not in activate, so it fires whichever state is current.
        // It only refreshes the link flag when the changed id is the one in the model.
        Controller.SYNC_STATE_CHANGED.register(snippetId ->
        {
            Snippet snippet = getModel().getSnippet();

            // no snippet may be selected when the sync state changes
            if (snippet != null && Objects.equals(snippet.getId(), snippetId))
            {
                getModel().publicLinkAvailableProperty().setValue(snippet.isPublic());
            }
        });
    }

    @Override
    void activate()
    {
        Snippet snippet = getModel().getSnippet();

        getModel().editingAllowedProperty().setValue(Snippet.isOwnSnippet(snippet));
        getModel().editingProperty().setValue(false);
        // Assumes a snippet is selected whenever this state activates.
        getModel().publicLinkAvailableProperty().setValue(snippet.isPublic());
    }

    @Override
    void editSnippet()
    {
        Snippet snippet = getModel().getSnippet();

        if (!Snippet.isOwnSnippet(snippet))
        {
            return;
        }

        // The model gets a ModifiedSnippet built from the shown snippet before the state switches,
        // so EDIT starts from that wrapper.
        getModel().setSnippet(new ModifiedSnippet(snippet));
        setState(IOModel.IOState.EDIT);

        // This check runs after the switch to EDIT. If syncing this snippet failed, the warning is
        // shown with INFINITE duration rather than SHORT.
        if (syncFailedFor(snippet.getId()))
        {
            String warningMessage = UiMessages.MESSAGES.getString("notification.notSynchronizedWarning");
            Controller.SHOW_NOTIFICATION.trigger(new Notification(NotificationType.WARNING, warningMessage), NotificationDuration.INFINITE);
        }
    }

    @Override
    void deleteSnippet()
    {
        Snippet snippet = getModel().getSnippet();

        if (!Snippet.isOwnSnippet(snippet))
        {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(UiMessages.MESSAGES.getString("dialog.confirm.remove.title"),
                UiMessages.MESSAGES.getString("dialog.confirm.remove.message"));
        dialog.setSize(400, 150);

        // Blocks until the user answers, and any answer other than YES leaves the snippet
        // untouched.
        ConfirmationResult result = dialog.showAndWaitForResult();

        if (result == ConfirmationResult.YES)
        {
            // The id is saved before leaving the selection, because NoSelectionState.activate sets
            // the model snippet to null.
            String snippetId = getModel().getSnippet().getId();

            try
            {
                // The view leaves the snippet before it is deleted, so nothing still shows it once
                // the removal event fires.
                setState(IOModel.IOState.NO_SELECTION);

                Snippet removedSnippet = snippetManager.delete(snippetId);
                Controller.SNIPPET_REMOVED.trigger(removedSnippet);

                // The server delete runs only after the local delete and its event. If the local
                // delete throws IOException, the server is not contacted.
                synchronizationService.deleteSnippetOnServer(snippetId);
            }
            catch (IOException e)
            {
                Logger.log(e);
                new ErrorDialog(UiMessages.MESSAGES.getString("error.crud.deleteSnippet"), e.getMessage()).show();
            }
        }
    }

    @Override
    void copyLink()
    {
        Snippet snippet = getModel().getSnippet();

        // Copying a link does nothing for a private snippet, and no notification is shown.
        if (snippet.isPublic())
        {
            ClipboardContent content = new ClipboardContent();
            content.putString(snippet.getPublicLink());
            Clipboard.getSystemClipboard().setContent(content);

            String notificationMessage = UiMessages.MESSAGES.getString("notification.linkCopiedToClipboard");
            Controller.SHOW_NOTIFICATION.trigger(new Notification(NotificationType.CONFIRMATION, notificationMessage), NotificationDuration.SHORT);
        }
    }

    @Override
    void selectNextHistoryEntry()
    {
        history.selectNext();
    }

    @Override
    void selectPreviousHistoryEntry()
    {
        history.selectPrevious();
    }

    @Override
    void copyCode()
    {
        ClipboardContent content = new ClipboardContent();
        // This copies the code of whatever snippet the model holds, with no ownership or
        // visibility check.
        content.putString(getModel().getSnippet().getCode());
        Clipboard.getSystemClipboard().setContent(content);

        String notificationMessage = UiMessages.MESSAGES.getString("notification.codeCopiedToClipboard");
        Controller.SHOW_NOTIFICATION.trigger(new Notification(NotificationType.CONFIRMATION, notificationMessage), NotificationDuration.SHORT);
    }
}
