package cloud.dorverio.desktop_client.ui.io;

/**
 * Information for styling links in the GenericStyledArea.
 */
class LinkStyle {

    /**
     * Shared instance with no styling data; the class has no fields.
     */
    public static final LinkStyle EMPTY = new LinkStyle();
}
