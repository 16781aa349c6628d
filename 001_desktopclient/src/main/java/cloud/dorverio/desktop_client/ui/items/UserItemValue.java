package cloud.dorverio.desktop_client.ui.items;

import cloud.dorverio.desktop_client.core.User;

class UserItemValue extends ItemValue<User> {

    /**
     * Creates a new instance of this class.
     *
     * @param value The super class takes this value as starting point for the value property.
     */
    UserItemValue(User value) {
        // The given user becomes the starting value of the value property.
        super();
        setValue(value);
    }

    @Override
    boolean isValid() {
        final User user = getValue();
        // Valid only when a user is set and its id is not -1.
        return (null != user && user.getId() != User.UNKNOWN_ID);
    }

}
