/*
 * Invoked when TAB, without shift, is pressed on the last editable tag.
 */
package cloud.dorverio.desktop_client.ui.items;

public interface TabHandler {

    void onTabPressed();
}
