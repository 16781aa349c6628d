/*
 * Saves or discards the user's edits to an existing snippet. save reads the stored version by id
 * and marks on the model's ModifiedSnippet each property whose value differs. It then hands the
 * snippet to updateSnippet, which may ask for confirmation, stores it locally, switches the model
 * to SHOW, announces the change and sends it to the server. cancelInput reloads the stored version
 * into the model, so the edits are dropped. While this state is active, the model must hold a
 * ModifiedSnippet, because save casts it.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.login.CurrentUser;
import cloud.dorverio.desktop_client.core.snippet_manager.InvalidSnippetException;
import cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmDialog;
import cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmationResult;
import cloud.dorverio.desktop_client.ui.dialogs.error.ErrorDialog;
import cloud.dorverio.desktop_client.ui.io.IOModel.IOState;

import java.io.IOException;
import java.util.Objects;

import static cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet.Property.CODE;
import static cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet.Property.DESCRIPTION;
import static cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet.Property.LANGUAGE;
import static cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet.Property.SHARES;
import static cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet.Property.TAGS;
import static cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet.Property.TITLE;
import static cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet.Property.VISIBILITY;
import static cloud.dorverio.desktop_client.ui.Controller.HIDE_NOTIFICATION;
import static cloud.dorverio.desktop_client.ui.Controller.INPUT_CANCELED;
import static cloud.dorverio.desktop_client.ui.Controller.SNIPPET_MODIFIED;
import static cloud.dorverio.desktop_client.ui.strings.UiMessages.MESSAGES;

class EditSnippetState extends EditingState {

    @Override
    void save() {
        // The cast fails with ClassCastException if the model holds any Snippet that is not a
        // ModifiedSnippet.
        final ModifiedSnippet modifiedSnippet = (ModifiedSnippet) getModel().getSnippet();
        String snippetId = modifiedSnippet.getId();
        // The stored version is the baseline that every edited field is compared against.
        final Snippet originalSnippet = snippetManager.read(snippetId);

        // Marking has to come first, because updateSnippet asks hasChanged(VISIBILITY) to decide
        // whether to show the privacy confirmation.
        collectModifiedProperties(snippetId, modifiedSnippet, originalSnippet);
        updateSnippet(modifiedSnippet);
    }

    /**
     * Objects.equals treats two nulls as equal and null versus a value as a change. For example, a
     * title edited from "A" to "B" adds TITLE, while an untouched description adds nothing.
     */
    private void collectModifiedProperties(String snippetId, ModifiedSnippet modifiedSnippet, Snippet originalSnippet) {
        if (!Objects.equals(modifiedSnippet.getLanguage(), originalSnippet.getLanguage())) {
            modifiedSnippet.addModifiedProperty(LANGUAGE);
        }
        if (!Objects.equals(modifiedSnippet.getTitle(), originalSnippet.getTitle())) {
            modifiedSnippet.addModifiedProperty(TITLE);
        }
        if (!Objects.equals(modifiedSnippet.getDescription(), originalSnippet.getDescription())) {
            modifiedSnippet.addModifiedProperty(DESCRIPTION);
        }
        if (!Objects.equals(modifiedSnippet.getCode(), originalSnippet.getCode())) {
            modifiedSnippet.addModifiedProperty(CODE);
        }
        if (!Objects.equals(modifiedSnippet.getTags(), originalSnippet.getTags())) {
            modifiedSnippet.addModifiedProperty(TAGS);
        }
        if (!Objects.equals(modifiedSnippet.getShares(), originalSnippet.getShares())) {
            modifiedSnippet.addModifiedProperty(SHARES);
        }
        if (!Objects.equals(modifiedSnippet.isPublic(), originalSnippet.isPublic())) {
            modifiedSnippet.addModifiedProperty(VISIBILITY);
        }

        // The notification is hidden only when syncFailedFor is true for this id. The marks above
        // are added in either case.
        if (syncFailedFor(snippetId)) {
            HIDE_NOTIFICATION.trigger();
        }
    }

    private void updateSnippet(ModifiedSnippet snippet) {
        try {
            final CurrentUser user = userProvider.get();
            // The confirmation appears only when all three hold: the user has a basic account,
            // VISIBILITY was marked, and the new value is private. Making a snippet public never
            // asks.
            if (user.hasBasicAccount() && wasVisibilityChanged(snippet)) {
                if (snippet.isPrivate()) {
                    final ConfirmDialog dialog = new ConfirmDialog(MESSAGES.getString("dialog.warning.title"), MESSAGES.getString("dialog.privateSnippet.text"));
                    final ConfirmationResult confirmationResult = dialog.showAndWaitForResult();

                    // Only NO aborts. Returning before the store keeps the editing state and the
                    // edits, so requestSavingAndProceed sees a state other than SHOW and does not
                    // proceed.
                    if (confirmationResult == ConfirmationResult.NO) {
                        return;
                    }
                }
            }

            // The local store runs first. If it throws InvalidSnippetException, the state stays
            // editing, no event fires and nothing is sent to the server.
            snippetManager.update(snippet);
            setState(IOState.SHOW);
            SNIPPET_MODIFIED.trigger(snippet);

            updateOnServer(snippet);
        }
        catch (InvalidSnippetException e) {
            showInvalidSnippetDialog(e);
        }
        catch (IOException e) {
            // An IO failure also leaves the state unchanged. The exception message is shown as the
            // dialog detail.
            Logger.log(e);
            new ErrorDialog(MESSAGES.getString("error.crud.updateSnippet"), e.getMessage()).show();
        }
    }

    private boolean wasVisibilityChanged(ModifiedSnippet snippet) {
        return snippet.hasChanged(VISIBILITY);
    }

    /**
     * Reloads the stored snippet by the edited snippet's id, so every unsaved change is discarded
     * before the model switches back to SHOW.
     */
    @Override
    void cancelInput() {
        final String snippetId = getModel().getSnippet().getId();
        final Snippet existingSnippet = snippetManager.read(snippetId);
        getModel().setSnippet(existingSnippet);

        setState(IOState.SHOW);

        HIDE_NOTIFICATION.trigger();
        INPUT_CANCELED.trigger();
    }

}
