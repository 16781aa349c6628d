/*
 * Checks what a first start shows, in order. A snippet file is written before start. The
 * changelist dialog opens over the already shown main window, and its entries must not be cut
 * short. Closing it brings up the login dialog, which is cancelled. At the end the pre-written
 * snippet must be listed.
 */
package cloud.dorverio.desktop_client.ui;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import java.nio.file.Files;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/** The first start shows the main window, the changelist, then the login dialog, and lists the stored snippets. */
class StartJobTest {

    @Test
    void firstStartShowsChangelistThenLoginAndListsStoredSnippets() throws Exception {
        Files.createDirectories(DATA.resolve("snippets"));
        Files.writeString(DATA.resolve("snippets/5f2b6a3e-8f1d-4c57-9a0b-2d3e4f5a6b7c.json"),
                "{\"language\": 10, \"title\": \"Stored sort\", \"code\": \"Collections.sort(list);\","
                + " \"created\": \"2020-01-01T00:00:00Z\"}");

        // Starts against the given server address with the setting "startup.checkForUpdate"
        // overridden to "false".
        start("http://127.0.0.1:9", Map.of("startup.checkForUpdate", "false"));

        // The changelist comes first and the main window is already showing behind it.
        Stage changelist = window(UiMessages.MESSAGES.getString("changelist.dialog.title"));
        assertTrue(mainWindow().isShowing());
        Node changes = node(changelist, "#changelistContainer");
        // The entries are laid out after the dialog opens, so the test waits until rendered text
        // nodes exist.
        waitUntil("the changes are laid out", () -> !changes.lookupAll(".text").isEmpty());
        // Each label must render its whole text, so its inner text node must equal the label text;
        // a label too narrow for its text would render a shortened text node.
        assertTrue(fx(() -> changes.lookupAll(".label").stream().allMatch(label
                -> ((Label) label).getText().equals(((Text) label.lookup(".text")).getText()))), "each entry shows whole");
        click(changelist, UiMessages.MESSAGES.getString("dialog.button.close"));

        // The login dialog appears only after the changelist is closed.
        Stage login = window(UiMessages.MESSAGES.getString("dialog.login.title"));
        click(login, UiMessages.MESSAGES.getString("dialog.button.cancel"));
        waitUntil("the login dialog is closed", () -> !login.isShowing());

        ListView<Snippet> list = node("#listView");
        // Listing happens after startup, so the test waits for the stored title.
        waitUntil("the stored snippet is listed", () -> list.getItems().stream()
                .anyMatch(snippet -> snippet.getTitle().equals("Stored sort")));
    }
}
