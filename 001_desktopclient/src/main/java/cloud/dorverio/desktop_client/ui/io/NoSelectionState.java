/*
 * Clears the selected snippet and leaves editing mode on activation.
 */
package cloud.dorverio.desktop_client.ui.io;

class NoSelectionState extends ControllerState
{
    @Override
    void activate()
    {
        getModel().setSnippet(null);
        getModel().editingProperty().setValue(false);
    }
}
