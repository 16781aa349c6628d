/*
 * Shows a visibility value as its text in a list cell, used for the drop-down's list rows and,
 * through the one-argument constructor, as its button cell.
 */
package cloud.dorverio.desktop_client.ui.filter;

import cloud.dorverio.desktop_client.core.filter.FilterSettings.Visibility;

import javafx.scene.control.ListCell;

class VisibilityComboBoxCell extends ListCell<Visibility>
{
    VisibilityComboBoxCell()
    {
        // Used as default constructor
    }

    VisibilityComboBoxCell(Visibility visibility)
    {
        setVisibility(visibility);
    }

    @Override
    protected void updateItem(Visibility visibility, boolean empty)
    {
        super.updateItem(visibility, empty);

        // Empty or null items clear the text, since cells are reused and would otherwise keep an
        // earlier value's label.
        if (!empty && visibility != null)
            setVisibility(visibility);
        else
            setText(null);
    }

    private void setVisibility(Visibility visibility)
    {
        setText(visibility.toString());
    }
}
