package cloud.dorverio.desktop_client.ui.items;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.suggestion.UserSuggestionService;

/**
 * Builds user widgets under the "user" key; editable ones take suggestions from the given service.
 */
public class UserWidgetBuilder extends ItemWidgetBuilder<User> {

    private UserSuggestionService suggestionService;

    /**
     * Creates a new instance of this builder class.
     * Used for editable filter elements with quick filtering support.
     */
    public UserWidgetBuilder(String placeholder, ItemQuickfilterHandler<User> itemQuickfilterHandler, UserSuggestionService suggestionService) {
        // Passes an empty action as the third argument, so nothing extra runs there.
        super("user", placeholder, () -> {
        }, itemQuickfilterHandler);
        this.suggestionService = suggestionService;
    }

    /**
     * Creates a new instance of this builder class.
     * The widget is not editable.
     */
    public UserWidgetBuilder(String placeholder, UserSuggestionService suggestionService) {
        // The service is kept here too, since buildEditableWidget always uses it.
        super("user", placeholder);
        this.suggestionService = suggestionService;
    }

    @Override
    EditableItemWidget<User> buildEditableWidget(ItemValue<User> itemValue) {
        return new EditableUserWidget(itemValue, suggestionService);
    }

}
