package cloud.dorverio.desktop_client.online;

import static cloud.dorverio.desktop_client.RunningApp.*;
import static cloud.dorverio.desktop_client.online.OnlineApp.*;
import static org.junit.jupiter.api.Assertions.*;

import cloud.dorverio.desktop_client.core.CoreMessages;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * Online job 2: a synchronization that fails shows the error. The server here, a handler of this
 * test, accepts every login and answers everything else with a server error.
 */
class SyncFailureJobTest {

    @Test
    void failingSyncShowsTheError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean login = exchange.getRequestURI().getPath().equals("/api/users/login");
            byte[] body = (login ? "{\"accountType\": \"BASIC\", \"userId\": 1}"
                    : "{\"error\": 0, \"message\": \"The database is down.\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(login ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            start("http://127.0.0.1:" + server.getAddress().getPort(),
                  Map.of("startup.showChangelist", "false", "startup.checkForUpdate", "false"));
            login(PASSWORD, false);

            Stage error = window(UiMessages.MESSAGES.getString("dialog.error.title"));
            assertEquals(CoreMessages.MESSAGES.getString("error.sync.failed"),
                         fx(() -> ((Text) node(error, "#generalMessageText")).getText()));
            waitUntil("the sync progress is hidden", () -> !node("#syncProgressPanel").isVisible());
        }
        finally {
            server.stop(0);
        }
    }
}
