package cloud.dorverio.desktop_client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import com.sun.javafx.application.PlatformImpl;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Starts the program in the test's JVM the way FxApplication's launch does, and drives it on the
 * JavaFX thread. The client keeps its state in static fields, so each test class runs in a JVM of
 * its own (surefire's reuseForks=false) and starts the program once.
 */
public final class RunningApp {

    private static final Path WORK = createWorkFolder();

    /** The data folder of the program (snippets, settings): a test may fill it before the start. */
    public static final Path DATA = WORK.resolve("data");

    /** Where the fake browser (src/test/bin/xdg-open, first on the tests' PATH) writes each address it opens. */
    public static final Path BROWSER_LOG = Paths.get(System.getenv("CODESTORE_TEST_BROWSER_LOG"));

    private static Stage mainStage;

    private RunningApp() {
    }

    /**
     * Points the program at a fresh data folder, a copy of the installation's bin folder and the
     * given server, writes the given settings, then starts it. Start-up dialogs are left to the test.
     */
    public static void start(String server, Map<String, String> settings) throws Exception {
        Path bin = WORK.resolve("bin");
        Path root = Paths.get(System.getProperty("user.dir")).getParent();
        copy(root.resolve("bin"), bin);
        Files.deleteIfExists(BROWSER_LOG);
        writeSettings(settings);

        System.setProperty("codestore.data", DATA.toString());
        System.setProperty("codestore.bin", bin.toString());
        // A test may choose another installation folder (e.g. one holding legacy data) beforehand.
        System.setProperty("codestore.root", System.getProperty("codestore.root", root.toString()));
        System.setProperty("codestore.server", server);

        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
        FxApplication application = new FxApplication();
        application.init();
        stopOnExit(application);
        Platform.runLater(() -> {
            mainStage = new Stage();
            application.start(mainStage);
        });
        waitUntil("the main window is shown", () -> mainStage != null && mainStage.isShowing());
    }

    /** Starts the program with no server, no changelist and no login dialog at start. */
    public static void startOffline() throws Exception {
        start("http://127.0.0.1:9", Map.of("startup.showChangelist", "false", "startup.showLogin", "false",
                                           "startup.checkForUpdate", "false"));
    }

    private static final CountDownLatch STOPPED = new CountDownLatch(1);

    /** Platform.exit ends the program as launch does: FxApplication.stop runs, then the toolkit exits. */
    private static void stopOnExit(FxApplication application) {
        PlatformImpl.addListener(new PlatformImpl.FinishListener() {
            @Override
            public void idle(boolean implicitExit) {
            }

            @Override
            public void exitCalled() {
                try {
                    application.stop();
                }
                finally {
                    PlatformImpl.tkExit();
                    STOPPED.countDown();
                }
            }
        });
    }

    /** Waits until the program has exited and stopped; the JavaFX thread is gone then, so no fx() after it. */
    public static void awaitExit() throws InterruptedException {
        if (!STOPPED.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("The program did not exit");
        }
    }

    private static Path createWorkFolder() {
        try {
            return Files.createTempDirectory("codestore-test");
        }
        catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void writeSettings(Map<String, String> settings) throws IOException {
        Path configuration = DATA.resolve("configuration");
        Files.createDirectories(configuration);
        Files.writeString(configuration.resolve("settings.properties"), settings.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.joining("\n")));
    }

    private static void copy(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        try (var files = Files.list(from)) {
            for (Path file : files.toList()) {
                Files.copy(file, to.resolve(file.getFileName()));
            }
        }
    }

    /** The program's own instance of a class, as the FXML controller factory hands it out. */
    public static <T> T instance(Class<T> type) {
        return type.cast(FxApplication.getControllerFactory().call(type));
    }

    public static Stage mainWindow() {
        return mainStage;
    }

    /** Runs the task on the JavaFX thread and waits for its result. */
    public static <T> T fx(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        try {
            if (Platform.isFxApplicationThread()) {
                return task.call();
            }
            Platform.runLater(future);
            return future.get(30, TimeUnit.SECONDS);
        }
        catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static void fx(Runnable task) {
        fx(() -> {
            task.run();
            return null;
        });
    }

    /** Runs the task later on the JavaFX thread without waiting, for actions that open a modal dialog. */
    public static void later(Runnable task) {
        Platform.runLater(task);
    }

    /** Polls the condition on the JavaFX thread until it holds, for at most 20 seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!fx(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting until " + what);
            }
            sleep(100);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** The showing window with this title, if there is one. */
    public static Optional<Stage> findWindow(String title) {
        return fx(() -> Window.getWindows().stream()
                .filter(window -> window instanceof Stage stage && title.equals(stage.getTitle()))
                .map(Stage.class::cast).findFirst());
    }

    /** Waits for the window with this title to show. */
    public static Stage window(String title) {
        waitUntil("the window '" + title + "' is shown", () -> findWindow(title).isPresent());
        return findWindow(title).orElseThrow();
    }

    /** The node of the window that the CSS selector (e.g. "#saveButton") finds. */
    @SuppressWarnings("unchecked")
    public static <T extends Node> T node(Window window, String selector) {
        return fx(() -> {
            Node node = window.getScene().getRoot().lookup(selector);
            if (node == null) {
                throw new AssertionError("No node " + selector + " in " + window);
            }
            return (T) node;
        });
    }

    public static <T extends Node> T node(String selector) {
        return node(mainStage, selector);
    }

    /** Clicks the button of the window that shows this text; a modal dialog it opens does not block. */
    public static void click(Window window, String text) {
        ButtonBase button = fx(() -> window.getScene().getRoot().lookupAll(".button").stream()
                .filter(node -> node instanceof ButtonBase base && text.equals(base.getText()))
                .map(ButtonBase.class::cast).findFirst()
                .orElseThrow(() -> new AssertionError("No button '" + text + "' in " + window)));
        later(button::fire);
    }

    /** Clicks the middle of the node with the mouse, as a person does: only what shows there gets the click. */
    public static void clickWithMouse(Node node) {
        fx(() -> {
            Bounds bounds = node.localToScreen(node.getLayoutBounds());
            Robot robot = new Robot();
            robot.mouseMove(bounds.getCenterX(), bounds.getCenterY());
            robot.mouseClick(MouseButton.PRIMARY);
        });
    }

    /** Whether the node shows whole inside the other, e.g. a part of a panel that clips its content. */
    public static boolean showsWholeIn(Node node, Node container) {
        return fx(() -> node.isVisible()
                && container.localToScene(container.getLayoutBounds()).contains(node.localToScene(node.getLayoutBounds())));
    }

    /**
     * Presses a key in the scene as the keyboard does: the scene's shortcuts see it once the
     * focused node has not consumed it.
     */
    public static void press(Scene scene, KeyCode code, boolean shortcut, boolean shift, boolean alt) {
        later(() -> Event.fireEvent(focusOwner(scene), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, shift, shortcut, alt, false)));
    }

    /** Presses and releases a key, for a focused button that fires when the key is released. */
    public static void pressAndRelease(Scene scene, KeyCode code) {
        press(scene, code, false, false, false);
        later(() -> Event.fireEvent(focusOwner(scene), new KeyEvent(KeyEvent.KEY_RELEASED, "", "", code, false, false, false, false)));
    }

    private static Node focusOwner(Scene scene) {
        return scene.getFocusOwner() != null ? scene.getFocusOwner() : scene.getRoot();
    }

    public static void press(KeyCode code, boolean shortcut, boolean shift, boolean alt) {
        press(mainStage.getScene(), code, shortcut, shift, alt);
    }

    public static String read(Path file) {
        try {
            return Files.readString(file);
        }
        catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
