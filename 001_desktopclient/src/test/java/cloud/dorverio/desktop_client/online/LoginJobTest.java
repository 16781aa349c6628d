/*
 * Drives the running client against a CloudServerStub through ordered steps that share one app,
 * one server and the state left by the step before. The steps are a failed and then a successful
 * login; creating, editing and deleting a snippet; showing a snippet bob shares; keeping private
 * snippets local; logging in again after the server restarts; and the BASIC account's snippet
 * limit. The waits poll conditions because synchronization and the JavaFX thread run apart from
 * the test.
 */
package cloud.dorverio.desktop_client.online;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static cloud.dorverio.desktop_client.online.OnlineApp.*;
import static org.junit.jupiter.api.Assertions.*;

import cloud.dorverio.desktop_client.core.options.CoreSettings;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.core.synchronization.state.SyncState;
import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;
import cloud.dorverio.stubs.CloudServerStub;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.LongStream;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The login dialog at start, then snippets created, edited and deleted while
 * logged in with a BASIC account reach the server, also after the server has lost the session.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginJobTest {

    /**
     * Id of bob's public snippet shared with alice. It is uploaded before the start, so the first
     * synchronization after login brings it.
     */
    private static final String SHARED = "20000000-0000-0000-0000-000000000001";

    private static CloudServerStub server;

    @BeforeAll
    static void startApp() throws Exception {
        server = server(null);
        server.getUsers().add("bob", "pw");
        upload(server, "bob", "pw", new JSONObject().put("id", SHARED).put("language", 0).put("title", "Shared by bob")
                .put("created", 1000L).put("modified", 2000L).put("public", true)
                .put("shares", List.of(new JSONObject().put("id", 1).put("name", USER))));
        // Both startup dialogs are turned off so that only the login dialog shows, where login
        // then finds it.
        start(server.getUrl(), Map.of("startup.showChangelist", "false", "startup.checkForUpdate", "false"));
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    @Order(1)
    void wrongPasswordShowsErrorAndDialogAgainThenLoginSavesCredentials() throws Exception {
        // A wrong password must leave the login usable: after the error is closed, the login
        // dialog is filled in again.
        login("wrong", false);
        Stage error = window(text("dialog.error.title"));
        assertEquals(text("error.loginFailed"), fx(() -> ((Text) node(error, "#generalMessageText")).getText()));
        click(error, text("dialog.error.close"));

        login(PASSWORD, true);
        waitUntil("logged in", () -> instance(CoreFacade.class).getUser().getAuthentication().isAuthenticated());
        assertTrue(fx(() -> node("#accountButton").isVisible()));
        assertFalse(fx(() -> node("#loginButton").isVisible()));
        // Saving the credentials also turns on automatic login for the next start.
        assertTrue(CoreSettings.AUTO_LOGIN.getValue());

        Properties user = new Properties();
        user.load(new StringReader(read(DATA.resolve("configuration/user.properties"))));
        assertEquals(USER, user.getProperty("user.name"));
        assertEquals("BASIC", user.getProperty("user.account"));
        // Only the shape is checked: at least 32 lower-case hex digits, which the plain secret
        // does not match.
        assertTrue(user.getProperty("user.password").matches("[0-9a-f]{32,}"), "the password is kept encrypted");
    }

    @Test
    @Order(2)
    void publicSnippetIsCreatedEditedAndDeletedOnTheServer() {
        String id = createSnippet("Sort a list", true);
        waitUntil("the snippet is on the server", () -> server.getSnippets().find(id) != null);
        // The state is awaited as well, so the edit below starts from a snippet the client counts
        // as synchronized.
        waitUntil("the snippet is synchronized", () -> state(id) == SyncState.SYNCHRONIZED);

        editTitle(id, "Sort a list quickly");
        waitUntil("the new title is on the server",
                () -> "Sort a list quickly".equals(server.getSnippets().find(id).optString("title")));

        select(id);
        click(mainWindow(), text("io.delete"));
        // Deleting asks for confirmation, and yes sends the delete to the server.
        click(window(text("dialog.confirm.remove.title")), text("dialog.button.yes"));
        waitUntil("the snippet is deleted on the server", () -> server.getSnippets().find(id) == null);
    }

    @Test
    @Order(3)
    void detailsOfASharedSnippetShowItsAuthorWholeAtTheDefaultSize() {
        waitUntil("bob's snippet is synchronized", () -> findSnippet(SHARED) != null);
        fx(() -> ((ListView<Snippet>) node("#listView")).getSelectionModel().select(findSnippet(SHARED)));
        waitUntil("the snippet is shown", () -> "Shared by bob".equals(((TextField) node("#snippetTitle")).getText()));
        // Creating a snippet has shown the details; they stay shown.
        waitUntil("the details are shown", () -> node("#detailsPanel").getLayoutBounds().getHeight() == 150);
        assertEquals("bob", fx(() -> ((Label) node("#userName")).getText()));
        // The author's label must fit inside the details panel at its layout height of 150, not be
        // cut off.
        assertTrue(showsWholeIn(node("#userName"), node("#detailsPanel")));
    }

    @Test
    @Order(4)
    void privateSnippetsStayLocalOnBasicAccount() {
        String privateId = createSnippet("My secret", false);
        String id = createSnippet("Soon private", true);
        waitUntil("the public snippet is on the server", () -> server.getSnippets().find(id) != null);
        // The private snippet is absent from the server once the public one is already there, and
        // its state is IGNORE.
        assertNull(server.getSnippets().find(privateId));
        assertEquals(SyncState.IGNORE, state(privateId));

        select(id);
        click(mainWindow(), text("io.edit"));
        // The visibility is changed with the mouse.
        CheckBox visibility = node("#publicCheckBox");
        waitUntil("the visibility shows whole", () -> showsWholeIn(visibility, node("#detailsPanel")));
        clickWithMouse(visibility);
        waitUntil("the snippet is private", () -> !visibility.isSelected());
        click(mainWindow(), text("io.save"));
        // Turning a synchronized snippet private brings a warning. Yes removes the snippet from
        // the server, and the client stops synchronizing it.
        click(window(text("dialog.warning.title")), text("dialog.button.yes"));
        waitUntil("the snippet is removed from the server", () -> server.getSnippets().find(id) == null);
        waitUntil("the snippet is ignored", () -> state(id) == SyncState.IGNORE);
    }

    @Test
    @Order(5)
    void endedSessionIsRenewedByANewLogin() throws Exception {
        int port = server.getPort();
        // A new stub on the same port holds no session for the client and knows only alice. The
        // next upload succeeds only if the client logs in again with the credentials saved in the
        // first step.
        server.stop();
        server = new CloudServerStub(null, null);
        server.getUsers().add(USER, PASSWORD);
        server.start(port);

        String id = createSnippet("After a server restart", true);
        waitUntil("the snippet is on the server", () -> server.getSnippets().find(id) != null);
    }

    @Test
    @Order(6)
    void cloudLimitShowsItsDialog() throws Exception {
        // Up to one below the limit of the BASIC account: the next snippet reaches it.
        upload(server, USER, PASSWORD, LongStream.range(server.getSnippets().count(USER), 99).mapToObj(i -> new JSONObject()
                .put("id", "limit-" + i).put("language", 0).put("title", "Filler " + i).put("created", 1000L + i)
                .put("public", true)).toArray(JSONObject[]::new));

        // The fillers bring alice's count to 99 before this. For example, with 3 snippets already
        // there, range(3, 99) uploads 96. This snippet makes 100: it shows the limit dialog and is
        // still stored on the server.
        String id = createSnippet("The last one", true);
        Stage dialog = window(text("dialog.maxSnippets.title"));
        click(dialog, text("dialog.button.ok"));
        assertNotNull(server.getSnippets().find(id));
    }

    private static void editTitle(String id, String title) {
        select(id);
        click(mainWindow(), text("io.edit"));
        waitUntil("the title is editable", () -> ((TextField) node("#snippetTitle")).isEditable());
        fx(() -> ((TextField) node("#snippetTitle")).setText(title));
        click(mainWindow(), text("io.save"));
        // findSnippet also matches ids, but here a match on the new title appears only after the
        // save.
        waitUntil("the snippet is saved", () -> findSnippet(title) != null);
    }

    private static void select(String id) {
        fx(() -> ((ListView<Snippet>) node("#listView")).getSelectionModel().select(findSnippet(id)));
        // Waits until the edit button is enabled and the title field shows this snippet, so the
        // next click acts on it and not on the snippet shown before.
        waitUntil("the snippet is shown", () -> !((Button) node("#modifyButton")).isDisabled()
                && findSnippet(id).getTitle().equals(((TextField) node("#snippetTitle")).getText()));
    }

    private static SyncState state(String id) {
        return instance(SynchronizationService.class).getSyncState(id);
    }

    private static String text(String key) {
        // Labels are read from the UI message bundle, so clicks find buttons in whatever language
        // the bundle gives.
        return UiMessages.MESSAGES.getString(key);
    }
}
