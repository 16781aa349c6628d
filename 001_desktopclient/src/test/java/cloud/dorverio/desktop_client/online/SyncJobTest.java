/*
 * Checks end to end that a client started with remembered credentials logs in without a dialog and
 * merges its local snippets with the server stub in both directions. The setup prepares one
 * snippet per sync case on the stub and in the local data folder. It writes a sync status file
 * with the last-seen times and stores encrypted credentials, then starts the app with auto login.
 * The tests run in order: the first checks the report, the server and local contents and the list
 * icons, and the second adds a private snippet to the running app and expects it on the server.
 */
package cloud.dorverio.desktop_client.online;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static cloud.dorverio.desktop_client.online.OnlineApp.*;
import static org.junit.jupiter.api.Assertions.*;

import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.desktop_client.facade.CoreFacade;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;
import cloud.dorverio.stubs.CloudServerStub;
import cloud.dorverio.stubs.PaidAccount;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A start with saved credentials logs in by itself, then local and server
 * snippets meet both ways; the report shows what changed here and the list shows the sync states.
 * The account is PRO, so its private snippets are synchronized too.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SyncJobTest {

    /**
     * Base time in epoch milliseconds shared by every case; created stays T0 while modified is T0
     * plus an offset, so which side is newer is decided by comparing offsets of 10 and 20.
     */
    private static final long T0 = 1_700_000_000_000L;

    /**
     * Each id names one sync case, and the setup places it on the server, locally, or on both with
     * different contents.
     */
    private static final String LOCAL_NEW = "10000000-0000-0000-0000-000000000001";
    private static final String SERVER_NEW = "10000000-0000-0000-0000-000000000002";
    private static final String LOCAL_CHANGED = "10000000-0000-0000-0000-000000000003";
    private static final String SERVER_CHANGED = "10000000-0000-0000-0000-000000000004";
    private static final String LOCAL_DELETED = "10000000-0000-0000-0000-000000000005";
    private static final String SERVER_DELETED = "10000000-0000-0000-0000-000000000006";
    private static final String LOCAL_NEWER = "10000000-0000-0000-0000-000000000007";
    private static final String SERVER_NEWER = "10000000-0000-0000-0000-000000000008";
    private static final String PRIVATE = "10000000-0000-0000-0000-000000000009";

    /**
     * Shared by the setup, both tests and the teardown, which stops it after the last test.
     */
    private static CloudServerStub server;

    @BeforeAll
    static void startWithSavedCredentials() throws Exception {
        server = server(null);
        PaidAccount.upgrade(server, USER);
        // Server side: SERVER_NEW exists only here; LOCAL_DELETED is here but has no local file,
        // so with its status entry it counts as deleted locally; LOCAL_NEWER is modified at T0+10
        // against the local T0+20, so the local copy wins; SERVER_NEWER is at T0+20 against the
        // local T0+10, so the server copy wins.
        upload(server, USER, PASSWORD,
               snippet(SERVER_NEW, "Server new", T0, 0, true),
               snippet(LOCAL_CHANGED, "Old here", T0, 0, true).put("description", "Old description"),
               snippet(SERVER_CHANGED, "Changed there", T0, T0 + 10, true),
               snippet(LOCAL_DELETED, "Deleted here", T0, 0, true),
               snippet(LOCAL_NEWER, "Conflict: server older", T0, T0 + 10, true),
               snippet(SERVER_NEWER, "Conflict: server newer", T0, T0 + 20, true));

        // LOCAL_NEW and PRIVATE exist only locally and get no status entry, so the sync treats
        // them as new and uploads them.
        local(snippet(LOCAL_NEW, "Local new", T0, 0, true));
        // made private and its description emptied here
        local(snippet(LOCAL_CHANGED, "Changed here", T0, T0 + 10, false));
        // Locally unmodified while the server copy was modified at T0+10, so the server version
        // replaces it.
        local(snippet(SERVER_CHANGED, "Old there", T0, 0, true));
        // Present locally with a status entry but absent on the server, so the sync removes it
        // here.
        local(snippet(SERVER_DELETED, "Deleted there", T0, 0, true));
        local(snippet(LOCAL_NEWER, "Conflict: local newer", T0, T0 + 20, true));
        local(snippet(SERVER_NEWER, "Conflict: local older", T0, T0 + 10, true));
        local(snippet(PRIVATE, "Private", T0, 0, false));
        // The last sync saw the changed, deleted and conflicting snippets as they were at T0.
        Files.write(DATA.resolve("SyncStatus.csv"), List.of(LOCAL_CHANGED, SERVER_CHANGED, LOCAL_DELETED,
                SERVER_DELETED, LOCAL_NEWER, SERVER_NEWER).stream().map(id -> id + "," + T0 + "," + T0).toList());
        // Must run before start, because autoLogin reads these credentials while the app starts
        // up.
        saveCredentials();

        // The changelist and the update check are off, so no other window or request competes with
        // the automatic login and the sync.
        start(server.getUrl(), Map.of("startup.autoLogin", "true", "startup.showChangelist", "false",
                                      "startup.checkForUpdate", "false"));
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    @Order(1)
    void startLogsInBySavedCredentialsAndSynchronizesBothWays() {
        Node report = node("#syncReportView");
        // The report appears only after the sync that follows the automatic login, so this wait
        // also waits for the sync.
        waitUntil("the sync report shows", report::isVisible);
        assertTrue(instance(CoreFacade.class).getUser().getAuthentication().isAuthenticated());
        assertTrue(findWindow(text("dialog.login.title")).isEmpty(), "no login dialog");

        // The report lists only what changed on this machine: 1 new (SERVER_NEW), 2 updated
        // (SERVER_CHANGED, plus SERVER_NEWER where the server won) and 1 deleted (SERVER_DELETED).
        // Each heading is formatted with its count, and the labels are compared in lookup order.
        assertEquals(List.of(text("syncreport.title"),
                             String.format(text("syncreport.new"), 1), "Server new",
                             String.format(text("syncreport.updated"), 2), "Changed there", "Conflict: server newer",
                             String.format(text("syncreport.deleted"), 1), "Deleted there"),
                     fx(() -> report.lookupAll(".label").stream().map(label -> ((Label) label).getText()).toList()));

        assertEquals("Local new", server.getSnippets().find(LOCAL_NEW).getString("title"));
        // LOCAL_CHANGED was modified locally at T0+10 and not on the server, so the local private
        // flag and empty description overwrite the server's public flag and "Old description".
        JSONObject changed = server.getSnippets().find(LOCAL_CHANGED);
        assertEquals("Changed here", changed.getString("title"));
        assertFalse(changed.getBoolean("public"));
        assertEquals("", changed.getString("description"));
        assertNull(server.getSnippets().find(LOCAL_DELETED));
        assertEquals("Conflict: local newer", server.getSnippets().find(LOCAL_NEWER).getString("title"));
        // Uploaded although not public, because the account was upgraded before the sync.
        assertEquals("Private", server.getSnippets().find(PRIVATE).getString("title"));

        SnippetManager snippets = instance(SnippetManager.class);
        assertEquals("Server new", snippets.read(SERVER_NEW).getTitle());
        assertEquals("Changed there", snippets.read(SERVER_CHANGED).getTitle());
        assertFalse(snippets.exists(SERVER_DELETED));
        assertEquals("Conflict: server newer", snippets.read(SERVER_NEWER).getTitle());

        // 7 entries remain: the 7 local files, less SERVER_DELETED, plus the downloaded
        // SERVER_NEW. Cells without an item are skipped because the list view also keeps cells for
        // blank rows.
        waitUntil("every snippet in the list shows it is synchronized", () -> {
            List<ListCell<?>> cells = node("#listView").lookupAll(".list-cell").stream()
                    .<ListCell<?>>map(cell -> (ListCell<?>) cell).filter(cell -> cell.getItem() != null).toList();
            // Every filled cell needs a graphic that carries both the "cloud" and the
            // "synchronized" style classes.
            return cells.size() == 7 && cells.stream().allMatch(cell -> cell.getGraphic() != null
                    && cell.getGraphic().getStyleClass().containsAll(List.of("cloud", "synchronized")));
        });
    }

    @Test
    @Order(2)
    void newPrivateSnippetOfProAccountIsSynchronized() {
        // The upload happens in the background after creation, so the stub is polled rather than
        // checked at once.
        String id = createSnippet("New private", false);
        waitUntil("the private snippet is on the server", () -> server.getSnippets().find(id) != null);
        // optBoolean yields false when the key is missing, so this passes whether the server
        // stores false or leaves out the flag.
        assertFalse(server.getSnippets().find(id).optBoolean("public"));
    }

    /**
     * Builds the server's form of a snippet with epoch-millisecond times; a modified value of 0
     * means never modified, and the key is left out. For example, SERVER_NEW gets code "echo
     * Server new" and no modified key.
     */
    private static JSONObject snippet(String id, String title, long created, long modified, boolean isPublic) {
        JSONObject snippet = new JSONObject().put("id", id).put("language", 0).put("title", title)
                .put("code", "echo " + title).put("created", created);
        return (modified > 0 ? snippet.put("modified", modified) : snippet).put("public", isPublic);
    }

    /** Writes a snippet file as the program keeps it: no id, ISO timestamps. */
    private static void local(JSONObject snippet) throws Exception {
        // The id becomes the file name <id>.json and is taken out of the content.
        String id = (String) snippet.remove("id");
        snippet.put("created", Instant.ofEpochMilli(snippet.getLong("created")).toString());
        if (snippet.has("modified")) {
            snippet.put("modified", Instant.ofEpochMilli(snippet.getLong("modified")).toString());
        }
        Files.createDirectories(DATA.resolve("snippets"));
        Files.writeString(DATA.resolve("snippets").resolve(id + ".json"), snippet.toString());
    }

    /**
     * Writes user.properties as an earlier start with "Remember me" left it; the password is
     * encrypted by the program's own PropertyEncryption (it is bound to this machine).
     */
    private static void saveCredentials() throws Exception {
        folders(Paths.get(System.getProperty("user.dir")).getParent());
        // The nested class, its constructor and getValue are reached with getDeclared lookups and
        // setAccessible, so they can be used from this test package.
        Class<?> encrypted = Class.forName("cloud.dorverio.desktop_client.core.login.PropertyEncryption$EncryptedProperty");
        Constructor<?> constructor = encrypted.getDeclaredConstructor(String.class);
        Method value = encrypted.getDeclaredMethod("getValue");
        constructor.setAccessible(true);
        value.setAccessible(true);
        Files.createDirectories(DATA.resolve("configuration"));
        // user.password holds getValue of an EncryptedProperty built from the plain password,
        // which is the form the program reads back at start.
        Files.write(DATA.resolve("configuration/user.properties"), List.of("user.id=1", "user.name=" + USER,
                "user.account=PRO", "user.password=" + value.invoke(constructor.newInstance(PASSWORD))));
    }

    /**
     * Assertions look strings up in the UI message bundle, so they follow its current wording.
     */
    private static String text(String key) {
        return UiMessages.MESSAGES.getString(key);
    }
}
