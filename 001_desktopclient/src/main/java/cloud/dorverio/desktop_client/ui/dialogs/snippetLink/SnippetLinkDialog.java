/*
 * Opens the link dialog from its FXML layout and passes an initial label and address to the
 * controller, which picks web or snippet mode from that address.
 */
package cloud.dorverio.desktop_client.ui.dialogs.snippetLink;

import cloud.dorverio.desktop_client.ui.dialogs.Dialog;
import cloud.dorverio.desktop_client.ui.io.SnippetLink;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

public class SnippetLinkDialog extends Dialog<SnippetLinkDialogController, SnippetLink> {

    private static final String TITLE = UiMessages.MESSAGES.getString("dialog.snippetLink.title");

    public SnippetLinkDialog(String label, String url) {
        super("snippetLinkDialog.fxml");

        setTitle(TITLE);

        // Null inputs become empty strings because the controller's setters take non-null values.
        label = label == null ? "" : label;
        url = url == null ? "" : url;

        getController().setLabel(label);
        getController().setUrl(url);
    }

}
