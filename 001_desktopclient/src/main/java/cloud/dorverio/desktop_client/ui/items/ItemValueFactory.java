package cloud.dorverio.desktop_client.ui.items;

import cloud.dorverio.desktop_client.core.User;

import org.jetbrains.annotations.NotNull;

/**
 * createEmptyValue must give a value for which isEmpty is true, because ItemController uses it as
 * the trailing blank item.
 */
public interface ItemValueFactory<T> {

    /**
     * Creates a new {@link ItemValue} object from the specified item.
     *
     * @param item The item to wrap.
     * @return The item value.
     */
    @NotNull
    ItemValue<T> createItemValue(@NotNull T item);

    /**
     * Creates a new empty value.
     *
     * @return An empty item value.
     */
    @NotNull
    ItemValue<T> createEmptyValue();

    class TagItemValueFactory implements ItemValueFactory<String> {

        @Override
        @NotNull
        public TagItemValue createItemValue(@NotNull String tag) {
            return new TagItemValue(tag);
        }

        @NotNull
        @Override
        public TagItemValue createEmptyValue() {
            // The empty string counts as empty and is never valid.
            return new TagItemValue("");
        }
    }
    
    class UserItemValueFactory implements ItemValueFactory<User> {

        @NotNull
        @Override
        public UserItemValue createItemValue(@NotNull User user) {
            return new UserItemValue(user);
        }

        @NotNull
        @Override
        public UserItemValue createEmptyValue() {
            // The blank user has an empty name and id -1, the same id given to names typed by
            // hand.
            return new UserItemValue(new User("", User.UNKNOWN_ID));
        }
    }
}
