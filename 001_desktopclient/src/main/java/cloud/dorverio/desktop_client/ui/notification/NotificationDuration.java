/*
 * Auto-hide delays in milliseconds. The controller schedules no timer for INFINITE, so its -1 is
 * never used as a delay.
 */
package cloud.dorverio.desktop_client.ui.notification;

public enum NotificationDuration {
    SHORT(3_000),    // 3 seconds
    LONG(10_000),    // 10 seconds
    INFINITE(-1);

    private final long duration;

    NotificationDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
