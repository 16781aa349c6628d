package cloud.dorverio.desktop_client.core.suggestion;

import cloud.dorverio.desktop_client.DeferredResult;
import cloud.dorverio.desktop_client.FxApplication;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.concurrent.Task;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suggest user names from CODESTORE server.
 */
public class UserSuggestionService {

    /**
     * The delay to start an asynchronous task to receive suggested users via network.
     */
    private static final long TIMER_DELAY = 300L;

    @Inject
    private SuggestionNetworkController network;

    /**
     * Replaced on every valid call. Each request's callbacks complete the result of the call that
     * started it.
     */
    private DeferredResult<List<User>> result;
    private Task<List<User>> runningTask;
    private Timer timer;


    /**
     * Suggests users that are similar to the given input.
     *
     * @param input String to get the suggestions.
     * @return Possibly an object containing the suggestions, otherwise {@code null}.
     * @see DeferredResult
     */
    @Nullable
    public DeferredResult<List<User>> getSuggestion(@NotNull String input) {
        // Start a new task only if the input is valid.
        if (isInputValid(input)) {
            // A fresh result per call. Earlier callers keep their old result object.
            result = new DeferredResult<>();

            // Make the search case insensitive.
            input = input.toLowerCase();

            // Starts an asynchronous task to receive suggested users via network.
            getServerSuggestion(input);
            return result;
        }
        else return null;
    }


    /**
     * Checks if the input is valid.
     *
     * @param input to check.
     * @return {@code true} if the input is valid, otherwise {@code false}.
     */
    boolean isInputValid(String input) {
        // Check if user input is not empty and at most 50 signs.
        return !input.isEmpty() && input.length() <= User.MAX_USERNAME_LENGTH;
    }

    /**
     * Starts an asynchronous task to receive suggested users from the server.
     *
     * @param input The input to receive the suggestions.
     */
    private void getServerSuggestion(@NotNull String input) {
        // Cancel suggestion task if it already exists.
        if (runningTask != null && runningTask.isRunning()) {
            // Only a request that is still running is cancelled. A finished task is left as it is.
            runningTask.cancel();
        }

        // Renew suggestion task after elapsing of a defined time period.
        if (timer != null) {
            // Cancelling the previous timer drops its pending request. If "a", "ab" and "abc" are
            // typed less than 300 ms apart, only "abc" is sent.
            timer.cancel();
        }

        final DeferredResult<List<User>> callResult = result;

        // Daemon thread, so a pending timer does not keep the application alive. A new Timer and
        // thread are created per call.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Created on the timer thread when the delay has elapsed, not when getSuggestion
                // is called.
                runningTask = new Task<List<User>>() {
                    @Override
                    protected List<User> call() throws IOException, ServerErrorException {
                        return network.findUser(input);
                    }
                };

                // Callback method to handle the received suggestions.
                runningTask.setOnSucceeded(event -> {
                    // Copies the fixed-size list returned by findUser so that receivers get a
                    // modifiable list.
                    List<User> users = new ArrayList<>((List<User>) event.getSource().getValue());
                    Platform.runLater(() -> callResult.succeeded(new ArrayList<>(users)));
                });

                // Callback method to handle an exception while receiving user suggestions.
                runningTask.setOnFailed(event -> {
                    // Passes on the exception thrown by findUser, including
                    // ProtocolFormatException for a malformed response.
                    Platform.runLater(() -> callResult.failed(event.getSource().getException()));
                });

                // Task state handlers such as onSucceeded and onFailed run on the JavaFX
                // application thread.
                FxApplication.startBackgroundTask(runningTask);
            }
        }, TIMER_DELAY);
    }

}
