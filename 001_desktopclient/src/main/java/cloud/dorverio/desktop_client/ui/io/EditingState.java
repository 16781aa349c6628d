/*
 * Holds the behaviour shared by the states in which a snippet is being edited. activate sets the
 * model's editing flag. requestSavingAndProceed runs a save-or-discard prompt that the controller
 * uses before leaving the editor. Subclasses call the server helpers and the invalid-snippet
 * dialog from their save paths. Dependencies are field-injected, and subclasses use snippetManager
 * and userProvider directly.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.snippet_manager.InvalidSnippetException;
import cloud.dorverio.desktop_client.core.snippet_manager.InvalidSnippetException.ErrorType;
import cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.desktop_client.core.suggestion.UserSuggestionService;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.ui.dialogs.confirm.CancelableConfirmDialog;
import cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmationResult;
import cloud.dorverio.desktop_client.ui.dialogs.error.ErrorDialog;
import cloud.dorverio.desktop_client.ui.dialogs.info.InfoDialog;

import com.google.inject.Inject;

import javafx.application.Platform;

import static cloud.dorverio.desktop_client.core.synchronization.SyncProperties.CLOUD_LIMIT_REACHED;
import static cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmationResult.NO;
import static cloud.dorverio.desktop_client.ui.dialogs.confirm.ConfirmationResult.YES;
import static cloud.dorverio.desktop_client.ui.io.IOModel.IOState.SHOW;
import static cloud.dorverio.desktop_client.ui.strings.UiMessages.MESSAGES;

abstract class EditingState extends ControllerState {

    @Inject private IOView view;
    @Inject protected SnippetManager snippetManager;
    @Inject private SynchronizationService synchronizationService;
    @Inject private UserSuggestionService suggestionService;
    @Inject protected CurrentUserProvider userProvider;

    /**
     * Entering the state sets the editing flag that the model exposes. Nothing here clears it.
     */
    @Override
    void activate() {
        getModel().editingProperty().setValue(true);
    }

    @Override
    boolean isEditingState() {
        return true;
    }

    /**
     * Returns true when the caller may go on. That is the case after YES once the save reached
     * SHOW, or after NO, which discards the edits. Any other dialog result, such as a cancel,
     * returns false.
     */
    @Override
    boolean requestSavingAndProceed() {
        Logger.log("Request saving...");
        final ConfirmationResult saveChanges = showSaveDialog();

        if (saveChanges == YES) {
            view.save();

            // Success is read from the model, because EditSnippetState sets SHOW only once the
            // snippet is stored. A declined confirmation or an invalid snippet leaves the editing
            // state, and this returns false.
            return getModel().getState() == SHOW; //  Drop-out condition if saving succeeds
        }

        return saveChanges == NO;
    }

    void updateOnServer(ModifiedSnippet snippet) {
        synchronizationService.updateSnippetOnServer(snippet);
    }

    void createOnServer(Snippet snippet) {
        // The limit flag is captured before the request so the dialog appears only on a
        // transition. If it was false before and true on completion, the dialog is shown. If it
        // was already true, it is not shown again.
        final boolean cloudLimitWasReached = CLOUD_LIMIT_REACHED.getValue();

        synchronizationService.createSnippetOnServer(snippet)
                .onDone(() -> Platform.runLater(() -> {
                    final boolean cloudLimitIsReached = CLOUD_LIMIT_REACHED.getValue();
                    if (!cloudLimitWasReached && cloudLimitIsReached) {
                        new InfoDialog(
                                MESSAGES.getString("dialog.maxSnippets.title"),
                                MESSAGES.getString("dialog.maxSnippets.message"))
                            .show();
                    }
                }));
    }

    /**
     * Maps each known validation error to its localized message. Any error type not listed falls
     * back to the enum constant's name, so a dialog is always shown.
     */
    void showInvalidSnippetDialog(InvalidSnippetException exception) {
        final ErrorType errorType = exception.getErrorType();

        String message;
        switch (errorType) {
            case TITLE_MISSING:
                message = MESSAGES.getString("error.invalidSnippet.noTitle");
                break;
            case TITLE_TOO_LONG:
                message = MESSAGES.getString("error.invalidSnippet.titleTooLong");
                break;
            case CODE_MISSING:
                message = MESSAGES.getString("error.invalidSnippet.noCode");
                break;
            case DESCRIPTION_TOO_LONG:
                message = MESSAGES.getString("error.invalidSnippet.descriptionTooLong");
                break;
            case CODE_TOO_LONG:
                message = MESSAGES.getString("error.invalidSnippet.codeTooLong");
                break;
            case TOO_MANY_TAGS:
                message = MESSAGES.getString("error.invalidSnippet.tooMuchTags");
                break;
            case TAG_TOO_LONG:
                message = MESSAGES.getString("error.invalidSnippet.tagTooLong");
                break;
            case TOO_MANY_SHARES:
                message = MESSAGES.getString("error.invalidSnippet.tooMuchApprovals");
                break;
            case USERNAME_TOO_LONG:
                message = MESSAGES.getString("error.invalidSnippet.userNameTooLong");
                break;
            default:
                message = errorType.name();
        }

        new ErrorDialog(MESSAGES.getString("error.invalidSnippet"), message).show();
    }

    /**
     * Waits for the user's choice. YES and NO are acted on by requestSavingAndProceed, and any
     * other result counts as staying in the editor.
     */
    private ConfirmationResult showSaveDialog() {
        return new CancelableConfirmDialog(
                MESSAGES.getString("dialog.confirm.save.title"),
                MESSAGES.getString("dialog.confirm.save.message"))
                .showAndWaitForResult();
    }

}
