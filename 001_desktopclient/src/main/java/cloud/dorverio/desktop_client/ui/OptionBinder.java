/*
 * Connects controls to option values. Each bind first copies the current option value into the
 * control, then adds a listener that writes every later change of the control back. After that
 * first read the link runs only from control to option, so a change made to the option elsewhere
 * does not reach the control. Overloads accept either a BooleanOption or a getter and setter pair,
 * for check boxes and generic combo boxes.
 */
package cloud.dorverio.desktop_client.ui;

import cloud.dorverio.desktop_client.core.options.BooleanOption;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

import org.jetbrains.annotations.NotNull;

public class OptionBinder
{
    /****************************************** Methods ********************************************/
    public static void bind(@NotNull CheckBox checkBox, @NotNull BooleanOption option)
    {
        // The selection is set before the listener is added, so this first sync does not write the
        // same value straight back into the option.
        checkBox.setSelected(option.getValue());
        checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> option.setValue(newValue));
    }

    public static void bind(@NotNull CheckBox checkBox, @NotNull BooleanOptionGetter getter, @NotNull BooleanOptionSetter setter)
    {
        checkBox.setSelected(getter.get());
        checkBox.selectedProperty().addListener((observableValue, wasActive, isActive) -> setter.set(isActive));
    }

    public static void bindInverse(@NotNull CheckBox checkBox, @NotNull BooleanOption option)
    {
        // The negation is stored both ways: an option holding true shows an unchecked box, and
        // checking that box later stores false.
        checkBox.setSelected(!option.getValue());
        checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> option.setValue(!newValue));
    }

    public static <T> void bind(@NotNull ComboBox<T> comboBox, @NotNull OptionGetter<T> getter, @NotNull OptionSetter<T> setter)
    {
        comboBox.setValue(getter.get());
        // If the combo box value becomes null, the setter receives null.
        comboBox.valueProperty().addListener((observableValue, oldValue, newValue) -> setter.set(newValue));
    }


    /****************************************** Functional interfaces ********************************************/
    @FunctionalInterface
    public interface BooleanOptionGetter
    {
        boolean get();
    }

    @FunctionalInterface
    public interface BooleanOptionSetter
    {
        void set(boolean value);
    }

    @FunctionalInterface
    public interface OptionGetter<T>
    {
        T get();
    }

    @FunctionalInterface
    public interface OptionSetter<T>
    {
        void set(T value);
    }
}
