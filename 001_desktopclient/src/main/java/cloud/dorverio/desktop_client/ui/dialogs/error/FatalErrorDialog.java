/*
 * Builds a fatal-error dialog entirely in code. The public constructor creates an empty
 * AnchorPane, and the private one hands that pane to a nested controller that fills it, then
 * passes both pane and controller to the base dialog. The controller lays out the exception
 * message, a report button, an auto-report checkbox bound to the automatic-report setting, and a
 * close button. The two buttons are wired to the shared sendReport and close behaviour.
 */
package cloud.dorverio.desktop_client.ui.dialogs.error;

import cloud.dorverio.desktop_client.DefaultExceptionHandler;
import cloud.dorverio.desktop_client.core.options.CoreSettings;
import cloud.dorverio.desktop_client.ui.OptionBinder;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

import org.jetbrains.annotations.NotNull;

/**
 * An error dialog for fatal errors.
 * <p>
 * The content of the {@link FatalErrorDialog} is created programmatically instead of being loaded from an FXML file.
 */
public class FatalErrorDialog extends AbstractErrorDialog<AbstractErrorDialogController> {

    /**
     * Constructor.
     *
     * @param exception        The exception to display.
     * @param exceptionHandler The exception handler to handle the error.
     */
    public FatalErrorDialog(@NotNull Throwable exception, @NotNull DefaultExceptionHandler exceptionHandler) {
        // The pane must exist before the controller so the controller can populate it, and
        // chaining to a private constructor lets one instance reach both super arguments.
        this(new AnchorPane(), exception, exceptionHandler);
        setTitle("FATAL ERROR");
    }

    private FatalErrorDialog(AnchorPane rootPane, Throwable exception, DefaultExceptionHandler exceptionHandler) {
        super(rootPane, new FatalErrorDialogController(rootPane, exception, exceptionHandler));
    }

    /**
     * No FXML injection happens here, so this controller creates its own controls and receives the
     * exception handler through its constructor.
     */
    private static class FatalErrorDialogController extends AbstractErrorDialogController {

        private Button reportButton;

        private CheckBox autoReport;

        FatalErrorDialogController(AnchorPane rootPane, Throwable exception, DefaultExceptionHandler exceptionHandler) {
            super(exceptionHandler);

            // Clearing first leaves the pane holding only the four nodes added at the end.
            rootPane.getChildren().clear();
            rootPane.setPrefSize(300, 150);
            rootPane.setPadding(new Insets(DIALOG_PADDING));

            Label messageLabel = new Label(exception.getMessage());
            messageLabel.setWrapText(true);
            // The label takes the pane's 300 by 150 preferred size, and its bottom anchor of 35
            // keeps the lowest strip free for the button row.
            messageLabel.setPrefSize(rootPane.getPrefWidth(), rootPane.getPrefHeight());
            AnchorPane.setTopAnchor(messageLabel, 0d);
            AnchorPane.setLeftAnchor(messageLabel, 0d);
            AnchorPane.setRightAnchor(messageLabel, 0d);
            AnchorPane.setBottomAnchor(messageLabel, 35d);

            reportButton = new Button(UiMessages.MESSAGES.getString("dialog.error.sendReport"));
            AnchorPane.setLeftAnchor(reportButton, 0d);
            AnchorPane.setBottomAnchor(reportButton, 0d);

            Button closeButton = new Button(UiMessages.MESSAGES.getString("dialog.error.close"));
            closeButton.setDefaultButton(true);
            AnchorPane.setRightAnchor(closeButton, 0d);
            AnchorPane.setBottomAnchor(closeButton, 0d);

            autoReport = new CheckBox(UiMessages.MESSAGES.getString("dialog.error.autoReport"));
            OptionBinder.bind(autoReport, CoreSettings.AUTO_SEND_ERROR_REPORT);
            AnchorPane.setLeftAnchor(autoReport, 0d);
            // A bottom anchor of 30 stacks the checkbox above the report button, with both on the
            // left edge.
            AnchorPane.setBottomAnchor(autoReport, 30d);

            // Actions fire on mouse clicks and on the keyboard (Enter for the default button) alike.
            reportButton.setOnAction(event -> sendReport());
            closeButton.setOnAction(event -> close());

            // This runs only after both fields are assigned, so the abstract getters return real
            // controls; the base constructor then repeats the same call.
            showReportButton(!CoreSettings.AUTO_SEND_ERROR_REPORT.getValue());

            rootPane.getChildren().addAll(messageLabel, reportButton, autoReport, closeButton);
        }

        @Override
        @NotNull
        Button getReportButton() { return reportButton; }

        @Override
        @NotNull
        CheckBox getAutoReport() { return autoReport; }
    }
}
