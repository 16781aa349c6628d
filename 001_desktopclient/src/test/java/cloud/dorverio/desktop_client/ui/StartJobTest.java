package cloud.dorverio.desktop_client.ui;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import java.util.Map;

import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/** Job 1: the first start shows the main window, the changelist, then the login dialog. */
class StartJobTest {

    @Test
    void firstStartShowsChangelistThenLogin() throws Exception {
        start("http://127.0.0.1:9", Map.of("startup.checkForUpdate", "false"));

        Stage changelist = window(UiMessages.MESSAGES.getString("changelist.dialog.title"));
        assertTrue(mainWindow().isShowing());
        click(changelist, UiMessages.MESSAGES.getString("dialog.button.close"));

        Stage login = window(UiMessages.MESSAGES.getString("dialog.login.title"));
        click(login, UiMessages.MESSAGES.getString("dialog.button.cancel"));
        waitUntil("the login dialog is closed", () -> !login.isShowing());
    }
}
