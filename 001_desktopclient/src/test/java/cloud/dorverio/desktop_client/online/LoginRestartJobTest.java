package cloud.dorverio.desktop_client.online;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static org.junit.jupiter.api.Assertions.*;

import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * With the login dialog at start turned off, the header's login button asks to
 * restart, then runs the installation's CodeStore.sh and exits. The installation folder here runs a
 * copy of CodeStore.sh whose "java" only notes the options it gets, so no second program starts.
 */
class LoginRestartJobTest {

    private static final String OPTION = "-Dcodestore.logging=console";

    @Test
    void headerLoginRestartsThroughCodeStoreScriptWithTheOptionsOfTheStart() throws Exception {
        Path root = Files.createDirectories(DATA.resolveSibling("root"));
        Path copy = root.resolve("copy");
        Files.createDirectories(copy.resolve("001_desktopclient/target/classes"));
        Files.writeString(copy.resolve("001_desktopclient/target/classpath.txt"), "");
        Files.copy(Paths.get(System.getProperty("user.dir")).resolveSibling("CodeStore.sh"), copy.resolve("CodeStore.sh"),
                   StandardCopyOption.COPY_ATTRIBUTES);
        executable(Files.createDirectories(root.resolve("fake")).resolve("java"),
                   "printf '%s\\n' \"$CODESTORE_OPTIONS\" \"$@\" > ../restarted");
        executable(root.resolve("CodeStore.sh"), "PATH=\"$PWD/fake:$PATH\" exec \"$PWD/copy/CodeStore.sh\" \"$@\"");

        // The test JVM's environment holds the options as a start by CodeStore.sh with them hands them on.
        ProcessBuilder start = new ProcessBuilder(root.resolve("CodeStore.sh").toString(), OPTION).directory(root.toFile());
        start.environment().remove("CODESTORE_OPTIONS");
        assertEquals(0, start.start().waitFor());
        assertEquals(System.getenv("CODESTORE_OPTIONS"), javaRun(root).get(0).strip());
        Files.delete(root.resolve("restarted"));

        System.setProperty("codestore.root", root.toString());
        startOffline();

        assertTrue(fx(() -> node("#loginButton").isVisible()));
        click(mainWindow(), UiMessages.MESSAGES.getString("header.login"));
        click(window(UiMessages.MESSAGES.getString("dialog.loginRestart.title")),
              UiMessages.MESSAGES.getString("dialog.button.yes"));

        awaitExit();
        List<String> restarted = javaRun(root);
        assertEquals(OPTION, restarted.get(restarted.size() - 2), "the restart keeps the options of the start");
        // Saved at exit: the setting is back at its default (shown), which the file leaves out.
        assertFalse(read(DATA.resolve("configuration/settings.properties")).contains("startup.showLogin"),
                    "the next start shows the login dialog");
    }

    private static void executable(Path file, String command) throws Exception {
        Files.writeString(file, "#!/bin/sh\n" + command + "\n");
        assertTrue(file.toFile().setExecutable(true));
    }

    /** The lines that the fake java wrote: the options in the environment, then its arguments. */
    private static List<String> javaRun(Path root) throws Exception {
        Path restarted = root.resolve("restarted");
        for (int i = 0; i < 100 && !(Files.exists(restarted) && Files.size(restarted) > 0); i++) {
            sleep(100);
        }
        return Files.readAllLines(restarted);
    }
}
