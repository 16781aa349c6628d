/*
 * Handles uncaught exceptions by unwrapping reflection wrappers, logging the result and showing a
 * dialog. A FatalErrorException gets a blocking dialog that can exit the JavaFX platform, while
 * any other throwable gets a non-blocking dialog. The fatal dialog receives this handler, and
 * reportError sends an error report on a daemon background thread, logging any failure instead of
 * rethrowing it.
 */
package cloud.dorverio.desktop_client;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.error.ErrorReporter;
import cloud.dorverio.desktop_client.core.error.FatalErrorException;
import cloud.dorverio.desktop_client.ui.dialogs.error.FatalErrorDialog;
import cloud.dorverio.desktop_client.ui.dialogs.error.UnexpectedErrorDialog;

import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;

import javafx.application.Platform;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler
{
    @Inject
    private ErrorReporter errorReporter;


    public void reportError() {

        Runnable task = () -> {

            try {
                errorReporter.sendReport();
            }
            catch (Exception e) {

                Logger.log(e);
            }
        };

        FxApplication.startBackgroundTask(task);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        throwable = getOriginalException(throwable);

        Logger.log(throwable);

        if (throwable instanceof FatalErrorException) {

            FatalErrorException exception = (FatalErrorException) throwable;
            // showAndWait blocks until the dialog closes, so any exit happens only after the user
            // dismisses it.
            new FatalErrorDialog(throwable, this).showAndWait();

            if (exception.shouldCloseApplication()) {

                Platform.exit();
            }
        }
        else {

            new UnexpectedErrorDialog(throwable).show();
        }
    }

    /**
     * Recurses while the exception or its cause is an InvocationTargetException: a
     * RuntimeException wrapping an InvocationTargetException around e first steps to the wrapper,
     * then to e, and returns e.
     */
    private static Throwable getOriginalException(Throwable exception) {

        if ((exception instanceof InvocationTargetException) ||
            (exception.getCause() instanceof InvocationTargetException)) {

            return getOriginalException(exception.getCause());
        }

        return exception;
    }
}
