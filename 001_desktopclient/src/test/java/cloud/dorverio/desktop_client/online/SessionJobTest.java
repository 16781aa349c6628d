/*
 * Runs the client logged in as alice after her account is upgraded, with bob and carol known to
 * the server, one local snippet file and one snippet that carol shares. In order, it checks that
 * the share and filter fields suggest users, that error reports are sent by button and then
 * automatically, and that exit ends the server session and writes the settings. The order matters,
 * since the report setting chosen in the third test is what the fourth finds saved.
 */
package cloud.dorverio.desktop_client.online;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static cloud.dorverio.desktop_client.online.OnlineApp.*;
import static org.junit.jupiter.api.Assertions.*;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;
import cloud.dorverio.stubs.CloudServerStub;
import cloud.dorverio.stubs.PaidAccount;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * With alice (PRO) logged in: user suggestions, error reports, and the exit
 * that logs out and saves the settings.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SessionJobTest {

    private static CloudServerStub server;

    @BeforeAll
    static void startLoggedIn() throws Exception {
        server = server(null);
        server.getUsers().add("bob", "pw");
        server.getUsers().add("carol", "pw");
        PaidAccount.upgrade(server, USER);
        // carol shares a snippet with alice: the sync at start puts her into alice's local user index.
        upload(server, "carol", "pw", new JSONObject().put("id", "shared-by-carol").put("language", 0)
                .put("title", "From carol").put("created", 1000L).put("shares", new JSONArray().put(
                        new JSONObject().put("id", 1).put("name", USER))));
        // A snippet file placed in the data folder before the start. Together with carol's shared
        // snippet it makes the two list items that the start waits for.
        Path snippets = Files.createDirectories(DATA.resolve("snippets"));
        Files.writeString(snippets.resolve("00000000-0000-0000-0000-00000000000a.json"),
                          "{\"language\": 0, \"title\": \"Mine\", \"created\": \"2024-01-01T00:00:00Z\"}");
        // sort.saveSettings is true so that the sort settings are written at exit, which the last
        // test checks.
        start(server.getUrl(), Map.of("startup.showChangelist", "false", "startup.checkForUpdate", "false",
                                      "sort.saveSettings", "true"));
        // The credentials are not saved. After login the start waits for the user filter panel and
        // both snippets, by which time the synchronization has ended.
        login(PASSWORD, false);
        waitUntil("the sync after login has ended", () -> node("#userFilterPanel").isVisible()
                && ((ListView<?>) node("#listView")).getItems().size() == 2);
        // The window has the keyboard focus, as when a person clicks into it.
        fx(() -> mainWindow().requestFocus());
    }

    @Test
    @Order(1)
    void typingAShareSuggestsServerUsers() {
        // The N key, pressed with the first modifier flag of press set, is expected to open a new
        // snippet's details with their share field.
        press(KeyCode.N, true, false, false);
        FlowPane shares = node(".details #userPane");
        waitUntil("the share field shows", () -> shares.isVisible() && !shares.getChildren().isEmpty());
        type(shares, "b");
        pick("bob");

        Node bob = fx(() -> shares.getChildren().get(0));
        // Picking bob turns the typed field into his entry at index 0 and adds an empty field
        // after it, so the pane then has 2 children.
        waitUntil("a field for the next share shows", () -> shares.getChildren().size() == 2);
        assertEquals("bob", fx(() -> field(bob).getText()));
        assertFalse(fx(() -> bob.getStyleClass().contains("invalid")), "bob is a known user with his id");

        // Cancelling closes the unsaved snippet so the next test starts from the list.
        click(mainWindow(), text("io.cancel"));
    }

    @Test
    @Order(2)
    void typingAUserInTheFilterSuggestsLocalUsers() {
        click(mainWindow(), text("selection.filter"));
        FlowPane users = node(".filter #userPane");
        // An upper-case C still brings up carol, so suggestions do not depend on case.
        type(users, "C");
        pick("carol");

        ListView<Snippet> list = node("#listView");
        waitUntil("only carol's snippet is listed", () -> list.getItems().size() == 1
                && list.getItems().get(0).getTitle().equals("From carol"));
    }

    @Test
    @Order(3)
    void errorReportsAreSentByButtonAndThenAutomatically() {
        // An exception thrown in code run by later is expected to bring up the error dialog.
        later(() -> {
            throw new IllegalStateException("first failure");
        });
        Stage dialog = window(text("dialog.error.title"));
        fx(() -> ((CheckBox) node(dialog, "#autoReport")).setSelected(true));
        click(dialog, text("dialog.error.sendReport"));
        waitUntil("the report reaches the server", () -> server.getErrorReports().size() == 1);
        assertTrue(server.getErrorReports().get(0).contains("first failure"));

        later(() -> {
            throw new IllegalStateException("second failure");
        });
        Stage second = window(text("dialog.error.title"));
        // With automatic reports on, the dialog hides its report button and sends the report when
        // it is closed.
        assertFalse(fx(() -> node(second, "#reportButton").isVisible()));
        click(second, text("dialog.error.close"));
        waitUntil("the second report is sent on close", () -> server.getErrorReports().size() == 2);
        assertTrue(server.getErrorReports().get(1).contains("second failure"));
    }

    @Test
    @Order(4)
    void exitLogsOutAndSavesSettings() throws Exception {
        assertTrue(server.getUsers().hasSession(USER));
        // The close of the main window is requested by an event, as the window's close button
        // does.
        later(() -> mainWindow().fireEvent(new WindowEvent(mainWindow(), WindowEvent.WINDOW_CLOSE_REQUEST)));
        awaitExit();

        assertFalse(server.getUsers().hasSession(USER));
        String settings = read(DATA.resolve("configuration/settings.properties"));
        // error.sendReport=true comes from the check box ticked in the error report test.
        assertTrue(settings.contains("error.sendReport=true"), settings);
        assertTrue(settings.contains("sort.settings="), settings);
    }

    /** Types the text into the last field of the pane, as a person does after clicking it. */
    private static void type(Pane pane, String text) {
        fx(() -> {
            // The last child is the empty field for the next entry, since each picked user adds a
            // new field after itself.
            TextField field = field(pane.getChildren().get(pane.getChildren().size() - 1));
            field.requestFocus();
            field.setText(text);
        });
    }

    /** Clicks the suggested user in the popup below the field. */
    private static void pick(String name) {
        waitUntil(name + " is suggested", () -> suggestion(name) != null);
        // The item is looked up again inside the later call, where fire runs.
        later(() -> suggestion(name).fire());
    }

    private static MenuItem suggestion(String name) {
        // Searches every showing context menu for an item whose Label reads exactly the name. It
        // returns null until the popup shows, which the wait in pick relies on.
        return Window.getWindows().stream()
                .filter(window -> window instanceof ContextMenu && window.isShowing())
                .flatMap(window -> ((ContextMenu) window).getItems().stream())
                .filter(item -> item instanceof CustomMenuItem custom && custom.getContent() instanceof Label label
                        && name.equals(label.getText()))
                .findFirst().orElse(null);
    }

    private static TextField field(Node widget) {
        // Each entry is a pane whose second child is its text field.
        return (TextField) ((Pane) widget).getChildren().get(1);
    }

    private static String text(String key) {
        return UiMessages.MESSAGES.getString(key);
    }
}
