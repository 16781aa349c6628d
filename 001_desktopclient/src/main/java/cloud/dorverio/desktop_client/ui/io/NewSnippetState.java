/*
 * Editing state for a snippet that does not exist yet. Activating it opens the details pane, and
 * cancelling drops the draft and returns to NO_SELECTION. Saving first turns a public snippet
 * private, with a warning, when the cloud limit flag is set. It then creates the snippet locally,
 * shows it in SHOW and sends it to the server. If validation or the local create fails, the state
 * is not switched and a dialog explains the error.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.snippet_manager.InvalidSnippetException;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.synchronization.SyncProperties;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.dialogs.error.ErrorDialog;
import cloud.dorverio.desktop_client.ui.dialogs.warning.WarningDialog;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import java.io.IOException;

class NewSnippetState extends EditingState
{
    @Override
    void activate()
    {
        super.activate();
        getModel().setDetailsVisible(true);
    }

    @Override
    void save()
    {
        Snippet newSnippet = getModel().getSnippet();
        // With no model snippet set, getSnippet gives a new empty one, and that one is saved.
        createSnippet(newSnippet);
    }

    @Override
    void cancelInput()
    {
        getModel().setSnippet(null);

        setState(IOModel.IOState.NO_SELECTION);

        Controller.INPUT_CANCELED.trigger();
    }

    private void createSnippet(Snippet snippet)
    {
        try
        {
            // This runs before the local create, so the stored snippet already carries the changed
            // visibility.
            checkCloudLimitReachedAndMakePrivateIfNecessary(snippet);

            snippetManager.create(snippet);

            // The model and state switch only after the local create succeeded. The server upload
            // runs last, once the snippet is already stored and shown.
            getModel().setSnippet(snippet);
            setState(IOModel.IOState.SHOW);

            Controller.SNIPPET_CREATED.trigger(snippet);

            createOnServer(snippet);
        }
        catch (InvalidSnippetException e)
        {
            showInvalidSnippetDialog(e);
        }
        catch (IOException e)
        {
            Logger.log(e);
            // The localized title comes from the message bundle, and the exception text is shown
            // as the detail.
            new ErrorDialog(UiMessages.MESSAGES.getString("error.crud.createSnippet"), e.getMessage()).show();
        }
    }

    private void checkCloudLimitReachedAndMakePrivateIfNecessary(Snippet snippet)
    {
        // Only a public snippet is changed. A private one passes through untouched even when the
        // limit flag is set.
        if (snippet.isPublic() && SyncProperties.CLOUD_LIMIT_REACHED.getValue() == true)
        {
            snippet.setPublic(false);
            new WarningDialog(UiMessages.MESSAGES.getString("dialog.maxSnippetsAlreadyReached.message")).show();
        }
    }
}
