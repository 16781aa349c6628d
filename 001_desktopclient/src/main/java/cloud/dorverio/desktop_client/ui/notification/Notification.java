/*
 * Holds a notification's type and message, which the controller reads through package-private
 * getters when showing it.
 */
package cloud.dorverio.desktop_client.ui.notification;

public class Notification {

    private String message;

    private NotificationType type;

    public Notification(NotificationType type, String message) {
        this.message = message;
        this.type = type;
    }

    String getMessage() {
        return message;
    }

    NotificationType getType() {
        return type;
    }

}
