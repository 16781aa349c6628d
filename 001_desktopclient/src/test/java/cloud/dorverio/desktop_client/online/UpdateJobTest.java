/*
 * Checks the update flow against a stub server that serves a downloads folder holding a version
 * file and a client tarball. The setup builds the archive with tar from a bin/install.sh script
 * that records its working folder, then starts the app in a fresh root folder. The tests run in
 * order on one running app. Cancelling at the start of the download extracts nothing, a missing
 * archive shows an error and writes no file, and a full update downloads the archive and runs the
 * script once the program exits.
 */
package cloud.dorverio.desktop_client.online;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static cloud.dorverio.desktop_client.online.OnlineApp.*;
import static org.junit.jupiter.api.Assertions.*;

import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The server offers a newer version; the update downloads and extracts the client
 * archive, and its install script runs when the program exits.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UpdateJobTest {

    /**
     * Title of the progress dialog, used to find its window.
     */
    private static final String TITLE = UiMessages.MESSAGES.getString("dialog.update.title");

    /**
     * Fresh root handed to folders; the tests expect download-temp and the script's output file
     * under it.
     */
    private static Path root;

    private static Path downloads;

    @BeforeAll
    static void startWithNewerVersionOnServer() throws Exception {
        downloads = Files.createTempDirectory("codestore-downloads");
        // The stub serves this file as the latest version, which the tests expect the client to
        // treat as newer than itself.
        Files.writeString(downloads.resolve("latestVersion.json"), "{\"latestVersion\": 1012000}");
        // The client archive holds bin/install.sh, which notes the folder it runs in.
        Path client = Files.createTempDirectory("codestore-client");
        Path script = Files.createDirectories(client.resolve("bin")).resolve("install.sh");
        // pwd is written to ../installed; run from download-temp, this ends up as root/installed,
        // which the last test compares with download-temp's real path.
        Files.writeString(script, "#!/bin/sh\npwd > ../installed\n");
        // The executable bits let the program run the extracted script directly.
        Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
        // -C keeps the archive paths starting at bin. Asserting exit code 0 stops the setup at
        // once if tar fails, rather than letting the later tests fail on a bad archive.
        assertEquals(0, new ProcessBuilder("tar", "czf", downloads.resolve("CodeStore-Linux.tar.gz").toString(),
                                           "-C", client.toString(), "bin").start().waitFor());

        root = Files.createTempDirectory("codestore-root");
        folders(root);
        // Login and changelist are off, while the update check stays on, so the update offer is
        // the first thing to appear.
        start(server(downloads).getUrl(), Map.of("startup.showChangelist", "false", "startup.showLogin", "false"));
    }

    @Test
    @Order(1)
    void newerVersionShowsUpdateButtonAndNotificationAndCancelStopsTheUpdate() {
        Button update = node("#updateButton");
        // The button becomes visible only after the check has found the newer version.
        waitUntil("the update button shows", update::isVisible);
        assertEquals(UiMessages.MESSAGES.getString("notification.updateAvailable"),
                     fx(() -> ((Label) node(".header #messageLabel")).getText()));

        // The progress dialog's cancel button is pressed while the download starts.
        Stage dialog = fx(() -> {
            update.fire();
            Stage progress = findWindow(TITLE).orElseThrow();
            ((Button) node(progress, ".button")).fire();
            return progress;
        });
        waitUntil("the progress dialog closes", () -> !dialog.isShowing());
        assertTrue(fx(() -> mainWindow().isShowing()));
        assertFalse(Files.exists(root.resolve("download-temp/install.sh")));
    }

    @Test
    @Order(2)
    void archiveMissingOnTheServerFailsTheUpdateAndWritesNothing() throws Exception {
        Path archive = downloads.resolve("CodeStore-Linux.tar.gz");
        // Moving the archive aside makes the stub lack it; the finally block moves it back so the
        // third test finds it even when an assertion here fails.
        Path aside = Files.move(archive, downloads.resolve("aside.tar.gz"));
        Path downloaded = root.resolve("download-temp/CodeStore-Linux.tar.gz");
        // A file left over from an earlier attempt is removed, so the assertion below reflects
        // only this update.
        Files.deleteIfExists(downloaded);
        try {
            click(mainWindow(), UiMessages.MESSAGES.getString("header.update"));
            Stage error = window(UiMessages.MESSAGES.getString("dialog.error.title"));
            click(error, UiMessages.MESSAGES.getString("dialog.error.close"));
            waitUntil("the error dialog is closed", () -> !error.isShowing());
            assertFalse(Files.exists(downloaded));
        }
        finally {
            Files.move(aside, archive);
        }
    }

    @Test
    @Order(3)
    void updateDownloadsAndRunsTheInstallScriptOnExit() throws Exception {
        click(mainWindow(), UiMessages.MESSAGES.getString("header.update"));
        // The install script runs only when the program exits, so the test waits for the exit
        // first.
        awaitExit();

        assertTrue(Files.exists(root.resolve("download-temp/CodeStore-Linux.tar.gz")));
        Path installed = root.resolve("installed");
        // The script may finish after the exit, so the test polls up to 100 times every 100 ms,
        // about 10 seconds.
        for (int i = 0; i < 100 && !Files.exists(installed); i++) {
            sleep(100);
        }
        // toRealPath resolves links in the temporary folder path, so it can be compared with the
        // folder that pwd printed.
        assertEquals(root.resolve("download-temp").toRealPath().toString(), read(installed).strip());
    }
}
