/*
 * Wraps a JavaFX Stage as an application-modal utility window whose content comes either from an
 * FXML file or from a ready-made node and controller. The FXML path loads through the shared Guice
 * controller factory with the UI message bundle, applies the current theme, and re-applies it
 * whenever the SWITCH_THEME event fires. The controller receives this dialog as its DialogWindow,
 * calls setResult, and closes it; showAndWaitForResult then returns whatever result was last set.
 */
package cloud.dorverio.desktop_client.ui.dialogs;

import cloud.dorverio.desktop_client.FxApplication;
import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.error.FatalErrorException;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.GuiceControllerFactory;
import cloud.dorverio.desktop_client.ui.main.WindowThemeHelper;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;
import cloud.dorverio.desktop_client.ui.theme.Theme;
import cloud.dorverio.desktop_client.ui.theme.ThemeApplier;
import cloud.dorverio.desktop_client.ui.theme.ThemeInjectionModule;

import java.io.IOException;
import java.util.Optional;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.jetbrains.annotations.NotNull;

/**
 * A {@code Dialog} is a window frame on which an FXML file is automatically
 * loaded and inserted into. The passed {@link DialogController} and the
 * FXML controller must be of the same class (type var {@code C}).
 * It is assumed that the result is always of the same type (var {@code R}).
 *
 * @param <C> The controller that controls the FXML content of the {@code Dialog}.
 * @param <R> The result type to be returned to the caller.
 */
public class Dialog<C extends DialogController<R>, R> implements DialogWindow<R> {

    public static final int DIALOG_PADDING = 10;
    private static final GuiceControllerFactory controllerFactory = FxApplication.getControllerFactory();
    private C controller;
    private String dialogName;
    private Stage dialog;
    private R result;

    public Dialog(@NotNull String dialogFileName) {
        dialog = new Stage();
        // dialogName is used only in log lines; for example "/a/b/c.fxml" becomes "/a/b/c".
        dialogName = dialogFileName.replace(".fxml", "");
        // Modality and style must be set before the stage is first shown; APPLICATION_MODAL blocks
        // input to every other window of the application.
        dialog.initModality(Modality.APPLICATION_MODAL);
        dialog.initStyle(StageStyle.UTILITY);

        // getResource resolves against the runtime subclass, and an absolute path such as the one
        // ChangelistDialog passes starts at the classpath root.
        final FXMLLoader loader = new FXMLLoader(getClass().getResource(dialogFileName));
        loader.setResources(UiMessages.MESSAGES);
        loader.setControllerFactory(controllerFactory);
        final Parent parent;
        try {
            parent = loader.load();
            final ThemeApplier themeHelper = new WindowThemeHelper(parent);
            final Theme theme = ThemeInjectionModule.getTheme();
            theme.apply(themeHelper);
            // Each dialog registers its own handler, so a theme switch restyles open dialogs too.
            Controller.SWITCH_THEME.register(() -> theme.apply(themeHelper));
        } catch (IOException e) {
            // An FXML file that cannot be loaded ends construction with a FatalErrorException that
            // wraps the IOException.
            throw new FatalErrorException("The file %s could not be loaded.".formatted(dialogFileName), e, false);
        }

        // The FXML controller must be a DialogController of type C, as the class comment requires,
        // and it receives this window before the scene is set.
        controller = loader.getController();
        controller.setDialog(this);
        dialog.setScene(new Scene(parent));
    }

    /**
     * Uses an already built node and controller without loading FXML or applying a theme, and
     * dialogName stays null.
     */
    public Dialog(Parent parent, C controller) {
        dialog = new Stage();
        dialog.initModality(Modality.APPLICATION_MODAL);
        dialog.initStyle(StageStyle.UTILITY);
        controller.setDialog(this);
        this.controller = controller;
        dialog.setScene(new Scene(parent));
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    protected void setResizable(boolean resizable) {
        dialog.setResizable(resizable);
    }

    public void setSize(double width, double height) {
        dialog.setWidth(width);
        dialog.setHeight(height);
    }

    public @NotNull C getController() {
        return controller;
    }

    public void show() {
        Logger.log("Showing dialog " + dialogName);
        dialog.show();
    }

    public void showAndWait() {
        dialog.showAndWait();
    }

    @Override
    public void close() {
        Logger.log("Closing dialog " + dialogName);
        dialog.close();
    }

    @Override
    public Scene getScene() {
        return dialog.getScene();
    }

    @Override
    public void setResult(R result) {
        this.result = result;
    }

    private R getResult() {
        return result;
    }

    /**
     * Blocks until the window closes, then returns the last value passed to setResult, or null if
     * the controller never set one.
     */
    public R showAndWaitForResult() {
        showAndWait();
        final R result = getResult();
        Logger.log("Dialog result: " + result);
        return result;
    }

    public Optional<R> showAndWaitForOptionalResult() {
        return Optional.ofNullable(showAndWaitForResult());
    }
}
