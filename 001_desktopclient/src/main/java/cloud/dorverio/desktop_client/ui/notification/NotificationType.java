package cloud.dorverio.desktop_client.ui.notification;

/**
 * The kind of a notification, shown through the style class it adds to the notification pane.
 */
public enum NotificationType {
    WARNING("warning"),
    CONFIRMATION("confirmation");

    private final String styleClass;

    NotificationType(String styleClass) {
        this.styleClass = styleClass;
    }

    String getStyleClass() {
        return styleClass;
    }
}
