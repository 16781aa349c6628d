/*
 * Receives an item's value when its read-only label is clicked.
 */
package cloud.dorverio.desktop_client.ui.items;

public interface ItemQuickfilterHandler<T> {

    void onQuickfilter(T value);
}
