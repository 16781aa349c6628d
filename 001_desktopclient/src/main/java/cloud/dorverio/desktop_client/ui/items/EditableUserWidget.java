package cloud.dorverio.desktop_client.ui.items;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.suggestion.UserSuggestionService;

import javafx.scene.control.TextField;

/**
 * User input field. Typed text yields a user with id -1; a picked suggestion yields the suggested
 * user.
 */
class EditableUserWidget extends EditableItemWidget<User> {

    EditableUserWidget(ItemValue<User> itemValue, UserSuggestionService suggestionService) {
        super(itemValue);

        TextField textField = getTextField();

        textField.textProperty().addListener(
                (observable, oldValue, newValue) -> {
                    // Set the user name to the text inside the text field
                    // Reset the ID as it does not belong to this user, if any
                    itemValue.setValue(new User(newValue, User.UNKNOWN_ID));
                }
        );

        // This class will handle and apply user suggestions
        UserSuggestionHandler suggestionHandler = new UserSuggestionHandler(suggestionService);

        // A picked suggestion stores the whole user, including its id, and then moves on to a new
        // blank item.
        suggestionHandler.observe(textField, user -> {
            itemValue.setValue(user);

            getAddNewItemHandler().addNewItem();
        });
    }
}
