package cloud.dorverio.desktop_client.online;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static org.junit.jupiter.api.Assertions.*;

import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Online job 1: with the login dialog at start turned off, the header's login button asks to
 * restart, then runs the installation's CodeStore.sh and exits. The installation folder here holds
 * a CodeStore.sh that only notes where it ran, so no second program starts.
 */
class LoginRestartJobTest {

    @Test
    void headerLoginRestartsThroughCodeStoreScript() throws Exception {
        Path root = Files.createDirectories(DATA.resolveSibling("root"));
        Path script = Files.writeString(root.resolve("CodeStore.sh"), "#!/bin/sh\npwd > restarted\n");
        assertTrue(script.toFile().setExecutable(true));
        System.setProperty("codestore.root", root.toString());
        startOffline();

        assertTrue(fx(() -> node("#loginButton").isVisible()));
        click(mainWindow(), UiMessages.MESSAGES.getString("header.login"));
        click(window(UiMessages.MESSAGES.getString("dialog.loginRestart.title")),
              UiMessages.MESSAGES.getString("dialog.button.yes"));

        awaitExit();
        Path restarted = root.resolve("restarted");
        for (int i = 0; i < 100 && !(Files.exists(restarted) && Files.size(restarted) > 0); i++) {
            sleep(100);
        }
        assertEquals(root.toRealPath().toString(), read(restarted).strip());
        // Saved at exit: the setting is back at its default (shown), which the file leaves out.
        assertFalse(read(DATA.resolve("configuration/settings.properties")).contains("startup.showLogin"),
                    "the next start shows the login dialog");
    }
}
