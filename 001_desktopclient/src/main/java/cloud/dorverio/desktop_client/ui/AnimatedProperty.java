/*
 * Wraps a DoubleProperty so that setting a value moves the property there over 250 milliseconds
 * instead of jumping. Each setValue builds and plays its own Timeline with one KeyFrame. The
 * animation starts from whatever the property holds at that moment and uses the default linear
 * interpolation.
 */
package cloud.dorverio.desktop_client.ui;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.util.Duration;

public class AnimatedProperty
{
    /**************************************** Constants ********************************************/
    private static final int ANIMATION_DURATION = 250;

    /****************************************** Properties ****************************************/
    private final DoubleProperty property;

    /****************************************** Constructor ****************************************/
    public AnimatedProperty(DoubleProperty property)
    {
        this.property = property;
    }

    /****************************************** Methods ****************************************/
    public void setValue(Number value)
    {
        // A call made while an earlier timeline is still running starts a second one without
        // stopping the first, and both write the property until the earlier one ends.
        Timeline animation = new Timeline();
        KeyFrame keyFrame = new KeyFrame(Duration.millis(ANIMATION_DURATION), new KeyValue(property, value));
        animation.getKeyFrames().add(keyFrame);
        animation.play();
    }
}
