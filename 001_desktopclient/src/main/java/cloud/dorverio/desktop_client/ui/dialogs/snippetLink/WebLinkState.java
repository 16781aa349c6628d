/*
 * Handles the web mode of the link dialog, where the typed address becomes the link target and, if
 * no label is given, also its text. bindUrl has to be called first, because the other methods read
 * the address property it stores.
 */
package cloud.dorverio.desktop_client.ui.dialogs.snippetLink;

import cloud.dorverio.desktop_client.ui.io.SnippetLink;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.StringProperty;

import org.jetbrains.annotations.NotNull;

class WebLinkState extends AbstractState {

    private StringProperty urlProperty;

    /**
     * Binds the current url state with the content of the url input of the dialog.
     *
     * @param urlProperty Property of user's input.
     */
    void bindUrl(StringProperty urlProperty) {
        this.urlProperty = urlProperty;
        this.stateInvalidProperty.bind(this.urlProperty.isEmpty());
    }

    @Override
    void bindLabelPlaceholder(StringProperty labelProperty, StringProperty labelPlaceholderProperty) {
        StringBinding bind = Bindings.createStringBinding(() -> {
            // With an empty label and a non-empty address, the prompt shows the address; in every
            // other case it shows the default placeholder.
            if (labelProperty.isEmpty().get() && !urlProperty.isEmpty().get()) {
                return urlProperty.getValue();
            }

            return getDefaultLabelPlaceholder();
        }, urlProperty);

        labelPlaceholderProperty.bind(bind);
    }

    @Override
    @NotNull
    SnippetLink createLink() {
        String text;

        // An empty label makes the address serve as the link text as well.
        if (labelProperty().isEmpty().get()) {
            text = urlProperty.getValue();
        } else {
            text = labelProperty().getValue();
        }

        return SnippetLink.ofUri(text, urlProperty.getValue());
    }
}
