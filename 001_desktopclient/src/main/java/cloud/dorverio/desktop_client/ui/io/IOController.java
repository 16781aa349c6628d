/*
 * Coordinates the snippet detail pane. The constructor registers handlers for selection, creation,
 * login and removal events. User actions are delegated to the current ControllerState. Selecting
 * another snippet, creating one and closing the window first go through requestSavingAndProceed,
 * so unsaved edits can be saved or kept. Snippet links are resolved to an id and re-enter through
 * the selection event, and other links open in the default browser.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.browser.DefaultBrowser;
import cloud.dorverio.desktop_client.ui.dialogs.error.ErrorDialog;
import cloud.dorverio.desktop_client.ui.io.IOModel.IOState;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.stage.WindowEvent;

import org.jetbrains.annotations.NotNull;

import static cloud.dorverio.desktop_client.core.options.Settings.FILTER_AUTO_APPLY_TAGS;
import static cloud.dorverio.desktop_client.core.snippet_manager.SnippetFactory.createSnippet;
import static cloud.dorverio.desktop_client.ui.strings.UiMessages.MESSAGES;
import static cloud.dorverio.shared.user.AccountPermissions.of;

public class IOController extends Controller {

    @Inject private CurrentUserProvider userProvider;
    @Inject private SnippetManager snippetManager;
    @Inject private IOModel model;
    @Inject private ControllerState state;
    @Inject private SnippetHistory history;

    /**
     * The handlers read the injected fields only when an event fires. Guice sets those fields
     * after the constructor runs, so the fields must not be used at registration time.
     */
    public IOController() {
        REQUEST_SNIPPET_SELECTION.register((String snippetId) -> {
            final Snippet currentSnippet = model.getSnippet();
            // Reselecting the snippet already shown does nothing and skips the save prompt.
            if (!Objects.equals(currentSnippet.getId(), snippetId)) {
                if (state.requestSavingAndProceed()) {
                    showSnippet(snippetId);
                    // The id enters the history only after the snippet is shown, and only when the
                    // prompt allowed proceeding.
                    history.push(snippetId);
                }
            }
        });

        REQUEST_SNIPPET_CREATION.register((Language language, List<String> tags) -> {
            if (state.requestSavingAndProceed()) {
                final Snippet snippet = createSnippet();
                // The language defaults to TEXT. With tag auto-apply enabled, the requested
                // language is used (null still gives TEXT) along with the given tags.
                snippet.setLanguage(Language.TEXT);

                if (FILTER_AUTO_APPLY_TAGS.getValue()) {
                    snippet.setLanguage(language == null ? Language.TEXT : language);
                    snippet.setTags(tags);
                }

                model.setSnippet(snippet);
                state.setState(IOState.CREATE);

                CREATING_SNIPPET.trigger();
            }
        });

        // Permissions are recomputed from the account type on every login.
        LOGIN_FINISHED.register(() -> model.setAccountPermissionHandler(of(userProvider.get().accountType())));

        SNIPPET_REMOVED.register((Snippet snippet) -> history.remove(snippet.getId()));
    }

    /**
     * The new state is activated immediately, so an editing state sets the model's editing flag as
     * soon as it is installed.
     */
    void setState(ControllerState state) {
        this.state = state;
        state.activate();
    }

    public void onExit(WindowEvent event) {
        if (state.requestSavingAndProceed()) {
            Platform.runLater(Platform::exit);
        } else {
            // Consuming the event keeps the window open when the user cancels or the save fails.
            // Otherwise the exit is deferred with runLater.
            event.consume();
        }
    }

    void followSnippetLink(final SnippetLink link) {
        if (link.isSnippetLink()) {
            Logger.log("Following snippet link...");
            final String resolvedId = snippetManager.resolve(link.getSnippetId());

            // UNKNOWN_ID from resolve means the target no longer exists, so an error dialog is
            // shown instead of a selection.
            if (Snippet.UNKNOWN_ID.equals(resolvedId)) {
                new ErrorDialog(MESSAGES.getString("error.crud.readSnippet.deleted"), null).show();
            } else {
                // Going through the selection event applies the same save prompt, same-id check
                // and history push as any other selection.
                REQUEST_SNIPPET_SELECTION.trigger(resolvedId);
            }
        } else {
            new DefaultBrowser().open(link.getUri());
        }
    }

    void showSnippet(String id) {
        model.setSnippet(snippetManager.read(id));
        state.setState(IOState.SHOW);
        Logger.log("Snippet loaded and showing");

        // The acceptance event fires only after the model holds the snippet and the state is SHOW.
        SELECTION_REQUEST_ACCEPTED.trigger(id);
    }

    boolean isEditingState() {
        return state.isEditingState();
    }

    /**
     * This and the following actions are handled by the current state, so the same call behaves
     * according to whether a snippet is being shown or edited.
     */
    void save() {
        state.save();
    }

    void editSnippet() {
        state.editSnippet();
    }

    void cancelInput() {
        state.cancelInput();
    }

    void deleteSnippet() {
        state.deleteSnippet();
    }

    void copyLink() {
        state.copyLink();
    }

    void copyCode() {
        state.copyCode();
    }

    void selectNextHistoryEntry() {
        state.selectNextHistoryEntry();
    }

    void selectPreviousHistoryEntry() {
        state.selectPreviousHistoryEntry();
    }

    void addTagToFilter(@NotNull final String tag) {
        QUICK_FILTER_TAG.trigger(tag);
    }

    void addUserToFilter(@NotNull final User user) {
        QUICK_FILTER_USER.trigger(user);
    }
}
