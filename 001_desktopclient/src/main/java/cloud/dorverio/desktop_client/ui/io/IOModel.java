/*
 * Holds the observable state that the snippet input/output pane binds to: the current IOState, the
 * selected snippet and several boolean flags. A listener registered in the constructor derives
 * snippetSelected and editingAllowed from each change of the snippet property, so callers only set
 * the snippet and those two flags follow. The other flags (details visibility, editing, public
 * link) are plain properties that other classes set or bind. Account permissions come from the
 * current user at construction and can be replaced later through the setter.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetFactory;
import cloud.dorverio.shared.user.AccountPermissions;

import com.google.inject.Inject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IOModel {


    /**
     * Starts at NO_SELECTION; setState refuses null, but the raw property from stateProperty can
     * still be set to null, which getState then reports as an IllegalStateException.
     */
    private ObjectProperty<IOState> state = new SimpleObjectProperty<>(IOState.NO_SELECTION);
    /**
     * A null value means no snippet is selected; the constructor's listener turns each change into
     * snippetSelected and editingAllowed.
     */
    private ObjectProperty<Snippet> snippet = new SimpleObjectProperty<>(null);
    private AccountPermissions accountPermissionHandler;

    /**
     * Written only by the constructor's listener and handed out as a read-only view, so outside
     * code can observe it but not set it.
     */
    private ReadOnlyBooleanWrapper snippetSelected = new ReadOnlyBooleanWrapper(false);
    private BooleanProperty detailsVisible = new SimpleBooleanProperty(false);
    private BooleanProperty editing = new SimpleBooleanProperty(false);

    private BooleanProperty editingAllowed = new SimpleBooleanProperty(false);
    private BooleanProperty publicLinkAvailable = new SimpleBooleanProperty(false);


    @Inject
    public IOModel(CurrentUserProvider userProvider) {
        // Permissions are resolved once, from the account type of the user present when the model
        // is created.
        this.accountPermissionHandler = AccountPermissions.of(userProvider.get().accountType());
        // Fires only when the snippet actually changes, so the initial false flags stand for the
        // initial null snippet until the first selection.
        this.snippet.addListener((observable, oldSnippet, newSnippet) -> {
            this.snippetSelected.setValue(newSnippet != null);
            this.editingAllowed.setValue(Snippet.isOwnSnippet(newSnippet));
        });
    }


    BooleanProperty editingProperty() {
        return this.editing;
    }

    public ReadOnlyBooleanProperty snippetSelectedProperty() {
        return this.snippetSelected.getReadOnlyProperty();
    }

    public void setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible.set(detailsVisible);
    }

    public BooleanProperty detailsVisibleProperty() {
        return this.detailsVisible;
    }

    public BooleanProperty editingAllowedProperty() {
        return this.editingAllowed;
    }

    public BooleanProperty publicLinkAvailableProperty() {
        return this.publicLinkAvailable;
    }

    @NotNull Snippet getSnippet() {
        Snippet snippet = this.snippet.getValue();
        // With no snippet selected this returns a snippet from SnippetFactory that is not stored
        // in the property, so each such call yields a separate object.
        return snippet == null ? SnippetFactory.createSnippet() : snippet;
    }

    public ObjectProperty<Snippet> snippetProperty() {
        return this.snippet;
    }

    void setSnippet(@Nullable Snippet snippet) {
        this.snippet.setValue(snippet);
    }

    @NotNull IOState getState() {
        IOState value = this.state.getValue();
        if (value == null) {
            throw new IllegalStateException("NotNull method cloud/dorverio/desktop_client/ui/io/IOModel.getState must not return null");
        } else {
            return value;
        }
    }

    @NotNull ObjectProperty<IOState> stateProperty() {
        return this.state;
    }

    void setState(@NotNull IOState state) {
        if (state == null) {
            throw new IllegalArgumentException("NotNull annotated argument 0 of cloud/dorverio/desktop_client/ui/io/IOModel.setState must not be null");
        } else {
            this.state.setValue(state);
        }
    }

    @NotNull AccountPermissions getAccountPermissionHandler() {
        AccountPermissions accountPermissionHandler = this.accountPermissionHandler;
        if (accountPermissionHandler == null) {
            throw new IllegalStateException("NotNull method cloud/dorverio/desktop_client/ui/io/IOModel.getAccountPermissionHandler must not return null");
        } else {
            return accountPermissionHandler;
        }
    }

    void setAccountPermissionHandler(@NotNull AccountPermissions accountPermissionHandler) {
        if (accountPermissionHandler == null) {
            throw new IllegalArgumentException("NotNull annotated argument 0 of cloud/dorverio/desktop_client/ui/io/IOModel.setAccountPermissionHandler must not be null");
        } else {
            this.accountPermissionHandler = accountPermissionHandler;
        }
    }


    public enum IOState {
        NO_SELECTION,
        SHOW,
        EDIT,
        CREATE
    }
}
