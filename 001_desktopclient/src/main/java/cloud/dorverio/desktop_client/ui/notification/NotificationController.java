/*
 * Slides a notification pane open and shut by animating notificationWidth between 0 and 700 over
 * 250 ms. The pane's preferred width follows that value, capped at its max width, and a bound clip
 * cuts content at the moving edge. Calling show while a notification is visible first closes it,
 * then shows the new one from the close animation's finish handler. Timed durations schedule an
 * auto-hide, and hide cancels any pending one.
 */
package cloud.dorverio.desktop_client.ui.notification;

import java.util.Timer;
import java.util.TimerTask;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class NotificationController {

    private static final int NOTIFICATION_WIDTH = 700;
    private static final int ANIMATION_DURATION = 250;

    /**
     * Updated only when a width animation finishes, so it is still false while an opening
     * animation runs.
     */
    private boolean notificationVisible;
    private DoubleProperty notificationWidth = new SimpleDoubleProperty();
    private Timer hideNotificationTimer;
    private Runnable buttonClickAction;

    @FXML
    private AnchorPane notification;
    @FXML
    private Label messageLabel;
    @FXML
    private Button button;

    @FXML
    private void initialize() {
        // Binding the clip to the pane's size cuts content at the animated edge instead of letting
        // it spill out.
        Rectangle clip = new Rectangle(notification.getWidth(), notification.getHeight());
        clip.heightProperty().bind(notification.heightProperty());
        clip.widthProperty().bind(notification.widthProperty());
        notification.setClip(clip);

        // Example: with max width 500 and notificationWidth 700, the pane prefers 500, and at 350
        // mid-animation it prefers 350.
        notification.prefWidthProperty().bind(
                Bindings.createDoubleBinding(() -> Math.min(notification.getMaxWidth(), notificationWidth.get()),
                        notification.maxWidthProperty(),
                        notificationWidth));

        notificationWidth.set(0);

        // The label stays 50 pixels narrower than the pane (650 at full width), and overflowing
        // text ends in an ellipsis.
        messageLabel.prefWidthProperty().bind(notification.prefWidthProperty().subtract(50));
        messageLabel.setTextOverrun(OverrunStyle.ELLIPSIS);
    }

    /**
     * Mirrors the layout by moving the button to the left edge and the message label to the right.
     */
    public void setRightToLeft() {
        AnchorPane.setLeftAnchor(button, 0d);
        AnchorPane.setRightAnchor(button, null);
        AnchorPane.setLeftAnchor(messageLabel, null);
        AnchorPane.setRightAnchor(messageLabel, 0d);
    }

    public DoubleProperty maxWidthProperty() {
        return notification.maxWidthProperty();
    }

    /**
     * Shows the notification with a given duration.
     */
    public void show(Notification notification, NotificationDuration duration) {
        // The recursive show runs once the width reaches 0, when the visibility flag is already
        // false.
        if (notificationVisible) {
            hide(event -> {
                show(notification, duration);
            });
        } else {
            setStyle(notification.getType());
            messageLabel.setText(notification.getMessage());
            setWidth(NOTIFICATION_WIDTH, null);

            // An earlier auto-hide, e.g. of a notification still growing, must not hide this one.
            if (hideNotificationTimer != null) {
                hideNotificationTimer.cancel();
            }

            // For SHORT, hide starts 3000 ms after show, while INFINITE stays until hide is
            // called.
            if (duration != NotificationDuration.INFINITE) {
                hideNotificationTimer = new Timer();
                hideNotificationTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // run executes on the timer's own thread, so the animation is handed to the
                        // JavaFX application thread.
                        Platform.runLater(() -> hide());
                    }
                }, duration.getDuration());
            }
        }
    }

    /**
     * Handles a button click. The click handler must be registered with {@link #onButtonClick(Runnable)}
     */
    @FXML
    public void buttonClick() {
        buttonClickAction.run();
    }

    /**
     * Sets the button style.
     */
    public void setButtonStyle(String style) {
        button.getStyleClass().add(style);
    }

    /**
     * Sets a button tool tip.
     */
    public void setButtonTooltip(String tooltip) {
        button.setTooltip(new Tooltip(tooltip));
    }

    /**
     * Sets a button click handler.
     */
    public void onButtonClick(Runnable action) {
        buttonClickAction = action;
    }

    /**
     * Hides the current notification.
     */
    public void hide() {
        hide(null);
    }

    /**
     * Hides the current notification and calls the event handler if the animation finished.
     */
    private void hide(EventHandler<ActionEvent> onFinished) {
        // A manual hide also drops the pending auto-hide timer.
        if (hideNotificationTimer != null) {
            hideNotificationTimer.cancel();
        }
        setWidth(0, onFinished);
    }

    private void setStyle(NotificationType type) {
        ObservableList<String> styleClass = notification.getStyleClass();
        // Clearing drops the previous type's class, so the base class is added back along with the
        // new one.
        styleClass.clear();
        styleClass.addAll("notification", type.getStyleClass());
    }

    private void setWidth(int width, EventHandler<ActionEvent> onFinished) {
        // Each call builds a new timeline that tweens from the property's current value to the
        // target.
        Timeline animation = new Timeline();
        KeyFrame keyFrame = new KeyFrame(Duration.millis(ANIMATION_DURATION),
                new KeyValue(notificationWidth, width));

        animation.getKeyFrames().add(keyFrame);
        animation.setOnFinished(event -> {
            notificationVisible = width > 0;
            if (onFinished != null) {
                onFinished.handle(event);
            }
        });
        animation.play();
    }

}
