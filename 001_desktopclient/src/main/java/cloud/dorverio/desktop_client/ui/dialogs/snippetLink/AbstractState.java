package cloud.dorverio.desktop_client.ui.dialogs.snippetLink;

import cloud.dorverio.desktop_client.ui.io.SnippetLink;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.layout.Pane;

import org.jetbrains.annotations.NotNull;

/**
 * Base for the two input modes of the dialog. The controller keeps exactly one state active at a
 * time by toggling activeStateProperty.
 */
abstract class AbstractState {

    /**
     * Contains a <code>true</code> value in case this state is active. <code>false</code> otherwise.
     */
    protected final BooleanProperty activeStateProperty;

    /**
     * Contains a <code>true</code> value in case this state is not valid. <code>false</code> otherwise.
     */
    protected final BooleanProperty stateInvalidProperty;

    private StringProperty labelProperty;

    private String defaultLabelPlaceholder;

    AbstractState() {
        activeStateProperty = new SimpleBooleanProperty(false);
        stateInvalidProperty = new SimpleBooleanProperty(false);
    }

    /**
     * Creates a valid link based on the inputs of the current state.
     *
     * @return Valid link.
     */
    @NotNull
    SnippetLink createLink() {
        // Each concrete state overrides this. The controller only calls it while the submit button
        // is enabled, that is, while stateInvalidProperty is false.
        throw new IllegalStateException();
    }

    void bindPane(Pane contentPane) {
        // A pane gets visible if active.
        contentPane.visibleProperty().bind(activeStateProperty);
    }

    /**
     * Binds the label property of the dialog and the input label on the current state.
     *
     * @param labelProperty Label property the current state shall be bound to.
     */
    void bindLabel(StringProperty labelProperty) {
        // Only the reference is kept. Both states get the same label property, so the typed label
        // stays the same when the user switches modes.
        this.labelProperty = labelProperty;
    }

    StringProperty labelProperty() {
        return labelProperty;
    }

    /**
     * Sets the default placeholder of the label in case the state is active.
     */
    void setDefaultLabelPlaceholder(String defaultLabelPlaceholder) {
        this.defaultLabelPlaceholder = defaultLabelPlaceholder;
    }

    /**
     * Returns the default prompt text of the snippet link dialog.
     *
     * @return Default prompt text of label.
     */
    public String getDefaultLabelPlaceholder() {
        return defaultLabelPlaceholder;
    }

    /**
     * The controller unbinds the prompt text before calling this. A state may therefore bind it
     * without clearing an earlier binding.
     */
    abstract void bindLabelPlaceholder(StringProperty labelProperty, StringProperty labelPlaceholderProperty);
}
