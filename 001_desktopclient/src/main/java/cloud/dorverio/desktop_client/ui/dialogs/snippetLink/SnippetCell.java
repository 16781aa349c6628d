/*
 * Shows each snippet in the list by its title alone; an empty or null cell has no text and no
 * graphic.
 */
package cloud.dorverio.desktop_client.ui.dialogs.snippetLink;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import javafx.scene.control.ListCell;

class SnippetCell extends ListCell<Snippet> {

    @Override
    public void updateItem(Snippet snippet, boolean empty) {
        super.updateItem(snippet, empty);
        setGraphic(null);

        String snippetTitle = null;
        if (!empty && snippet != null) {
            snippetTitle = snippet.getTitle();
        }

        setText(snippetTitle);
    }
}
