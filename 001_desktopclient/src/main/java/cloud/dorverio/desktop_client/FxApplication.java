/*
 * Serves as the JavaFX entry point. init builds the Guice injector and a static controller
 * factory. start installs the default uncaught-exception handler, loads the FXML main window,
 * closes the splash screen and runs the initialization services, and stop runs the shutdown
 * service. Failures during window loading or initialization are routed to the exception handler.
 * Static helpers run work on daemon threads, and one variant bridges a Callable into a
 * DeferredResult.
 */
package cloud.dorverio.desktop_client;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.error.FatalErrorException;
import cloud.dorverio.desktop_client.core.initialization.InitializationService;
import cloud.dorverio.desktop_client.core.initialization.ShutdownService;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.GlobalShortcutHandler;
import cloud.dorverio.desktop_client.ui.GuiceControllerFactory;
import cloud.dorverio.desktop_client.ui.browser.DefaultBrowser;
import cloud.dorverio.desktop_client.ui.editor.WindowEventHandler;
import cloud.dorverio.desktop_client.ui.init.ClientInitializer;
import cloud.dorverio.desktop_client.ui.io.IOController;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.awt.SplashScreen;
import java.util.concurrent.Callable;

import javafx.application.Application;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class FxApplication extends Application
{
    private static Thread.UncaughtExceptionHandler exceptionHandler;

    private static GuiceControllerFactory controllerFactory;

    private Injector injector;

    /* Version format: <major><minor><revision>
     *
     * The minor part and the revision have three digits each.
     * The version displayed to the user has the format x.y.z
     */
    public static final int VERSION = 1011001; // 1.11.1

    /**
     * Creates the injector only if none is set yet; the controller factory must exist before
     * loadMainWindow, which hands it to the FXMLLoader.
     */
    public void init() {

        if (injector == null) {
            injector = Guice.createInjector(new InjectionModule());
        }

        controllerFactory = new GuiceControllerFactory(injector);

        DefaultBrowser.init(getHostServices());
    }

    @Override
    public void start(Stage stage) {

        // The handler has to be installed first, because loadMainWindow and the catch block below
        // call exceptionHandler directly and would hit null otherwise.
        setUncaughtExceptionHandler();
        setCloseRequestHandler(stage);

        // Load the main window of the application.

        loadMainWindow(stage);

        // The splash screen closes only after the window has been shown or its loading failure has
        // been reported.
        hideLoadingScreen();

        try {

            injector.getInstance(WindowEventHandler.class).init(stage);
            injector.getInstance(InitializationService.class).init();
            injector.getInstance(ClientInitializer.class).init();
        }
        catch (Exception e) {

            // Triggers Controller.SYNC_END, then hands the exception to the handler as if it were
            // uncaught on the current thread.
            Controller.SYNC_END.trigger();

            exceptionHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

    @Override
    public void stop() {

        Logger.log("Stopping application...");

        injector.getInstance(ShutdownService.class)
                .shutDown();
    }


    public static GuiceControllerFactory getControllerFactory() {

        return controllerFactory;
    }


    /**
     * For VERSION 1011001: major = 1011001 / 1000000 = 1, minor = 1011001 % 1000000 / 1000 = 11,
     * revision = 1011001 % 1000 = 1, giving "1.11.1".
     */
    public static String getVersionString() {

        int major = VERSION / 1000000;
        int minor = VERSION % 1000000 / 1000;
        int revision = VERSION % 1000;

        return String.format("%d.%d.%d", major, minor, revision);
    }

    private void setUncaughtExceptionHandler() {

        exceptionHandler = injector.getInstance(DefaultExceptionHandler.class);
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }

    private void setCloseRequestHandler(Stage stage) {

        IOController ioController = injector.getInstance(IOController.class);
        stage.setOnCloseRequest(ioController::onExit);
    }

    private void loadMainWindow(Stage stage) {

        // The FXML path resolves relative to this class's package; the resource bundle supplies
        // the localized texts and the Guice factory creates the controllers.
        FXMLLoader loader = new FXMLLoader(getClass().getResource("ui/window.fxml"));
        loader.setResources(UiMessages.MESSAGES);
        loader.setControllerFactory(controllerFactory);

        try {
            Parent root = loader.load();
            root.addEventFilter(ActionEvent.ACTION, event -> Logger.log("ActionEvent: " + event.getTarget()));

            stage.setTitle("{CodeStore} " + getVersionString());

            Scene scene = new Scene(root);

            GlobalShortcutHandler shortcutHandler = injector.getInstance(GlobalShortcutHandler.class);
            shortcutHandler.init(scene);

            stage.setScene(scene);

            Image icon = new Image(FxApplication.class.getResourceAsStream("icon.png"));
            stage.getIcons().add(icon);

            stage.show();
        }
        catch (Exception e) {

            // The true flag makes the handler exit the platform after the fatal dialog is closed.
            Exception fatalError = new FatalErrorException(
                "The main window could not be loaded.\nThe application will be closed.", e, true);

            exceptionHandler.uncaughtException(Thread.currentThread(), fatalError);
        }
    }


    public static void startBackgroundTask(Task<?> task) {

        Thread thread = new Thread(task);
        // Daemon threads do not keep the JVM alive once the JavaFX platform has exited.
        thread.setDaemon(true);
        thread.start();
    }

    public static void startBackgroundTask(Runnable task) {

        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Returns at once while the worker thread settles the result, so callbacks may run on that
     * worker thread rather than on the JavaFX thread.
     */
    public static <R> DeferredResult<R> startBackgroundTask(Callable<R> task) {

        DeferredResult<R> result = new DeferredResult<>();

        Thread thread = new Thread(() -> {

            try {
                R value = task.call();
                result.succeeded(value);
            }
            catch (Exception exception) {
                // Only Exception is caught; an Error thrown by the task leaves the result pending.
                result.failed(exception);
            }
        });

        thread.setDaemon(true);
        thread.start();

        return result;
    }


    /**
     * Package-private wrapper for {@link #launch(String[])}.
     */
    static void start(String[] args) {

        launch(args);
    }

    /**
     * SplashScreen.getSplashScreen returns null when the JVM was started without a splash image,
     * hence the check.
     */
    private static void hideLoadingScreen() {

        SplashScreen splashScreen = SplashScreen.getSplashScreen();

        if (splashScreen != null) {

            splashScreen.close();
        }
    }


    public static void main(String[] args) {

        start(args);
    }
}
