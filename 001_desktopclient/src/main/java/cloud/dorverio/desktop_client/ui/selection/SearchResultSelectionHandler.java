package cloud.dorverio.desktop_client.ui.selection;

import cloud.dorverio.desktop_client.core.options.Settings;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Debounces typing in the search field: every change cancels the pending task and a non-empty one
 * starts a new 500 ms one, so the listener fires once, after the input has been still for that long.
 */
class SearchResultSelectionHandler implements ChangeListener<String> {

    private static final int SELECTION_DELAY = 500;

    /**
     * Daemon thread, so a pending selection never keeps the JVM running at exit.
     */
    private final Timer timer = new Timer(true);

    private final Runnable listener;

    private TimerTask activeTask;

    SearchResultSelectionHandler(final StringProperty inputProperty, final Runnable listener) {
        this.listener = listener;

        inputProperty.addListener(this);
    }

    @Override
    public void changed(final ObservableValue o, final String oldValue, final String newValue) {
        // Every change cancels the pending task, also one that empties the field: a cleared search
        // selects nothing later.
        if (activeTask != null) {
            activeTask.cancel();
        }

        if (Settings.SELECT_BEST_SEARCH_RESULT.getValue() && !newValue.isEmpty()) {
            activeTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer thread; the listener works on UI state, so it is
                    // handed to the FX thread.
                    Platform.runLater(listener);
                }
            };

            timer.schedule(activeTask, SELECTION_DELAY);
        }
    }
}
