/*
 * Holds the owning dialog window, which is null until a Dialog constructor calls setDialog.
 */
package cloud.dorverio.desktop_client.ui.dialogs;

public class DialogController<R> {

    private DialogWindow<R> dialog;

    public void setDialog(DialogWindow<R> dialog) {
        this.dialog = dialog;
    }

    public DialogWindow<R> getDialog() {
        return dialog;
    }
}
