/*
 * Runs the client against a small JDK HttpServer that fails on purpose. Its first login answer
 * names an unknown account type, later logins succeed, and every other request gets status 500.
 * The test checks that the first login shows the login error and the second shows the
 * synchronization error and hides its progress. It also checks that create, update and delete
 * calls made while the server still fails report no error and leave the snippet NOT_SYNCHRONIZED.
 */
package cloud.dorverio.desktop_client.online;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static cloud.dorverio.desktop_client.online.OnlineApp.*;
import static org.junit.jupiter.api.Assertions.*;

import cloud.dorverio.desktop_client.core.CoreMessages;
import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.snippet_manager.ModifiedSnippet;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.core.synchronization.state.SyncState;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * A synchronization that fails shows the error. The server here, a handler of this
 * test, answers the first login with an account type the client does not know, accepts every
 * later login and answers everything else with a server error.
 */
class SyncFailureJobTest {

    @Test
    void failingSyncShowsTheError() throws Exception {
        // Counts login requests from 0. The first one, where getAndIncrement returns 0, is
        // answered GOLD, and every later one BASIC.
        AtomicInteger logins = new AtomicInteger();
        // Port 0 lets the system choose a free port, which getAddress reads back for the client's
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean login = exchange.getRequestURI().getPath().equals("/api/users/login");
            String accountType = login && logins.getAndIncrement() == 0 ? "GOLD" : "BASIC";
            byte[] body = (login ? "{\"accountType\": \"" + accountType + "\", \"userId\": 1}"
                    : "{\"error\": 0, \"message\": \"The database is down.\"}").getBytes(StandardCharsets.UTF_8);
            // The length given matches the bytes written, and close ends the exchange. Logins get
            // 200, all else gets 500.
            exchange.sendResponseHeaders(login ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            start("http://127.0.0.1:" + server.getAddress().getPort(),
                  Map.of("startup.showChangelist", "false", "startup.checkForUpdate", "false"));
            // an answer in an unknown format fails the login like any other login error
            login(PASSWORD, false);
            Stage loginError = window(UiMessages.MESSAGES.getString("dialog.error.title"));
            assertEquals(UiMessages.MESSAGES.getString("error.loginFailed"),
                         fx(() -> ((Text) node(loginError, "#generalMessageText")).getText()));
            click(loginError, UiMessages.MESSAGES.getString("dialog.error.close"));
            // Waits for this dialog to close so that the next lookup by the same title finds the
            // dialog of the second login, not this one.
            waitUntil("the error dialog is closed", () -> !loginError.isShowing());

            login(PASSWORD, false);
            Stage error = window(UiMessages.MESSAGES.getString("dialog.error.title"));
            assertEquals(CoreMessages.MESSAGES.getString("error.sync.failed"),
                         fx(() -> ((Text) node(error, "#generalMessageText")).getText()));
            // The progress panel must be hidden even though the synchronization ended in an error.
            waitUntil("the sync progress is hidden", () -> !node("#syncProgressPanel").isVisible());
            click(error, UiMessages.MESSAGES.getString("dialog.error.close"));

            // while the server still fails, a snippet created, changed or deleted waits for the next sync
            Snippet snippet = findSnippet(createSnippet("Kept here", true));
            SynchronizationService sync = instance(SynchronizationService.class);
            List<Throwable> errors = new CopyOnWriteArrayList<>();
            // Errors from the create and delete results are collected in a CopyOnWriteArrayList,
            // so adds from other threads are seen by the test.
            sync.createSnippetOnServer(snippet).onError(errors::add);
            sync.updateSnippetOnServer(new ModifiedSnippet(snippet));
            sync.deleteSnippetOnServer(snippet.getId()).onError(errors::add);
            // A fixed pause gives the calls time to reach the failing server before the checks.
            sleep(1000);
            assertEquals(List.of(), errors);
            // The log history must show no NullPointerException from handling the 500 answers.
            assertTrue(Logger.getHistory().stream().noneMatch(line -> line.contains("NullPointerException")));
            // The failures leave the snippet NOT_SYNCHRONIZED rather than ignored or marked as
            // synchronized.
            assertEquals(SyncState.NOT_SYNCHRONIZED, sync.getSyncState(snippet.getId()));
        }
        finally {
            // Stops the server with no delay, also when an assertion fails.
            server.stop(0);
        }
    }
}
