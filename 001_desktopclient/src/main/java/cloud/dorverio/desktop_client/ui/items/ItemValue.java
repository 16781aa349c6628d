package cloud.dorverio.desktop_client.ui.items;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Observable holder for one item; subclasses define validity. The value must not be null, because
 * isEmpty and the widgets call toString on it.
 */
abstract class ItemValue<T> {

    private Property<T> valueProperty;

    ItemValue() {
        valueProperty = new SimpleObjectProperty<>();
    }

    T getValue() {
        return valueProperty.getValue();
    }

    void setValue(T value) {
        valueProperty.setValue(value);
    }

    Property<T> valueProperty() {
        return valueProperty;
    }

    /**
     * Whether or not the item value is a valid item.
     *
     * @return {@code true} if the item value is valid for this widget's type.
     */
    abstract boolean isValid();

    /**
     * Returns {@code true} if the item value's string representation is empty.
     *
     * @return {@code true} if the item value is empty.
     */
    boolean isEmpty() {
        // A value made only of blanks counts as empty.
        return valueProperty.getValue()
                .toString()
                .trim()
                .isEmpty();
    }
}
