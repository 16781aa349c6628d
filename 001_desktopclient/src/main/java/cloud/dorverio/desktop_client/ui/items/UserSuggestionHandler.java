/*
 * Offers user-name completions for a text field. While the field has focus, each text change asks
 * the suggestion service for matches and fills a context menu below the field, either with the
 * matches or with a single error entry. observe must run before any text change, because it stores
 * the field and selection handler that the popup and menu actions use.
 */
package cloud.dorverio.desktop_client.ui.items;

import cloud.dorverio.desktop_client.DeferredResult;
import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.suggestion.UserSuggestionService;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import java.net.ConnectException;
import java.util.LinkedList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

class UserSuggestionHandler implements ChangeListener<String> {

    private TextField textField;
    /**
     * One popup is reused for every query, and its items are replaced wholesale on each result or
     * error.
     */
    private ContextMenu entriesPopup = new ContextMenu();
    private ItemSelectionHandler selectionHandler;
    private UserSuggestionService suggestionService;

    /**
     * Creates a new user suggestion handler.
     */
    UserSuggestionHandler(UserSuggestionService suggestionService) {
        this.suggestionService = suggestionService;
    }

    @Override
    public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
        // Clearing the field closes the popup instead of querying an empty prefix. A null result
        // from the service is handled the same way.
        if (newValue.isEmpty()) {
            hidePopup();
        } else {
            DeferredResult<List<User>> deferredResult = suggestionService.getSuggestion(newValue);
            if (null != deferredResult) {
                // The popup is filled by these callbacks when the deferred result completes, not
                // by this method.
                deferredResult.onSuccess(this::handleResult);
                deferredResult.onError(this::handleException);
            } else {
                hidePopup();
            }
        }
    }

    /**
     * Registers the given text field for user suggestions.
     */
    void observe(TextField textField, ItemSelectionHandler selectionHandler) {
        this.textField = textField;
        this.selectionHandler = selectionHandler;

        // The text listener is attached only while the field is focused and detached on blur, so
        // text changes made while unfocused start no lookup. Every focus change also closes the
        // popup.
        textField.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            hidePopup();
            if (isFocused) {
                textField.textProperty().addListener(this);
            } else {
                textField.textProperty().removeListener(this);
            }
        });
    }

    /**
     * Handles the result from the server.
     */
    private void handleResult(List<User> searchResult) {
        // An empty match list still opens the popup, with the no-result message as its only entry.
        if (searchResult.isEmpty()) {
            setError(UiMessages.MESSAGES.getString("error.noResult"));
        } else {
            setUsers(searchResult);
        }
        // The popup is shown before the lookup because its skin, and so the first menu item node,
        // exists only once it has been displayed. Focusing that item lets the keyboard move
        // through the entries.
        showPopup();
        entriesPopup.getSkin().getNode().lookup(".menu-item").requestFocus();
    }

    /**
     * Handles exceptions which occurred during server communication.
     */
    private void handleException(Throwable exception) {
        Logger.log(exception);
        // Connection failures get a localized message, and any other exception shows its own
        // message text.
        if (exception instanceof ConnectException) {
            setError(UiMessages.MESSAGES.getString("error.noConnection"));
        } else {
            setError(exception.getMessage());
        }
        showPopup();
    }

    /**
     * Set an error message in the context menu.
     */
    private void setError(String errorMessage) {
        final Label entryLabel = new Label(errorMessage);
        final CustomMenuItem item = new CustomMenuItem(entryLabel, true);
        item.getStyleClass().add("error");
        final List<CustomMenuItem> menuItems = new LinkedList<>();
        menuItems.add(item);
        entriesPopup.getItems().clear();
        entriesPopup.getItems().addAll(menuItems);
    }

    /**
     * Sets the given users as suggestion entries.
     */
    private void setUsers(List<User> entries) {
        final List<CustomMenuItem> menuItems = new LinkedList<>();
        for (final User user : entries) {
            final Label entryLabel = new Label(user.getUserName());
            final CustomMenuItem item = new CustomMenuItem(entryLabel, true);
            item.setOnAction(event -> {
                // The listener is removed before setText so that writing the chosen name does not
                // start another lookup. It is added again on the next focus gain.
                textField.textProperty().removeListener(this);
                textField.setText(user.getUserName());
                selectionHandler.onItemSelected(user);
            });
            menuItems.add(item);
        }

        entriesPopup.getItems().clear();
        entriesPopup.getItems().addAll(menuItems);
    }

    /**
     * Hides the user suggestion pop up menu.
     */
    private void hidePopup() {
        entriesPopup.hide();
    }

    /**
     * Shows the user suggestion pop up menu.
     */
    private void showPopup() {
        // Skipping show while already visible keeps the open popup in place while its items
        // change.
        if (!entriesPopup.isShowing()) {
            entriesPopup.show(textField, Side.BOTTOM, 0, 0);
        }
    }

    /**
     * A handler which is called if a user in the pop up menu is selected.
     */
    interface ItemSelectionHandler {
        /**
         * Is called if an item is selected by keyboard or mouse.
         */
        void onItemSelected(User item);
    }

}
