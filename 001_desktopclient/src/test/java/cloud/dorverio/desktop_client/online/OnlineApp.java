package cloud.dorverio.desktop_client.online;

import static cloud.dorverio.desktop_client.RunningApp.*;

import cloud.dorverio.desktop_client.core.login.LoginCredentials;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.snippet_manager.SnippetManager;
import cloud.dorverio.desktop_client.core.util.Persistence;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;
import cloud.dorverio.stubs.CloudServerStub;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.concurrent.Worker;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.json.JSONObject;

/** The server stand-in with one user, and the steps of a person that the online job tests share. */
final class OnlineApp {

    static final String USER = "alice";
    static final String PASSWORD = "secret";

    private OnlineApp() {
    }

    /**
     * Starts the stand-in on a free port with the user alice; give its getUrl() to RunningApp.start.
     *
     * @param downloadDir Folder the stand-in serves below /download, or null.
     */
    static CloudServerStub server(Path downloadDir) throws IOException {
        CloudServerStub server = new CloudServerStub(downloadDir, null);
        server.getUsers().add(USER, PASSWORD);
        server.start(0);
        return server;
    }

    /** Fills the login dialog that is showing and clicks its login button. */
    static void login(String password, boolean saveCredentials) {
        Stage dialog = window(UiMessages.MESSAGES.getString("dialog.login.title"));
        TextField userName = node(dialog, "#userNameInput");
        TextField passwordInput = node(dialog, "#passwordInput");
        CheckBox save = node(dialog, "#saveCheckBox");
        fx(() -> {
            userName.setText(USER);
            passwordInput.setText(password);
            save.setSelected(saveCredentials);
        });
        click(dialog, UiMessages.MESSAGES.getString("dialog.login.login"));
    }

    /** Creates a snippet with the main window's new and save buttons, as a person does; returns its id. */
    static String createSnippet(String title, boolean isPublic) {
        click(mainWindow(), UiMessages.MESSAGES.getString("selection.new"));
        waitUntil("the editor shows", () -> node("#snippetTitle").isVisible());
        fx(() -> {
            ((TextField) node("#snippetTitle")).setText(title);
            ((CheckBox) node("#publicCheckBox")).setSelected(isPublic);
        });
        WebView browser = node("#browser");
        waitUntil("the code editor is loaded", () -> browser.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED);
        fx(() -> browser.getEngine().executeScript("editor.setValue(" + JSONObject.quote("print('" + title + "')") + ")"));
        click(mainWindow(), UiMessages.MESSAGES.getString("io.save"));
        waitUntil("the snippet is saved", () -> findSnippet(title) != null);
        return findSnippet(title).getId();
    }

    /** The program's snippet with this title or id, or null. */
    static Snippet findSnippet(String titleOrId) {
        return instance(SnippetManager.class).getSnippets().stream()
                .filter(snippet -> snippet.getTitle().equals(titleOrId) || snippet.getId().equals(titleOrId))
                .findFirst().orElse(null);
    }

    /**
     * Fixes the program's folders as start will set them, but with the given installation folder:
     * the program reads them once (Persistence), so a test that uses its code before start
     * calls this first.
     */
    static void folders(Path root) {
        System.setProperty("codestore.data", DATA.toString());
        System.setProperty("codestore.bin", DATA.resolveSibling("bin").toString());
        System.setProperty("codestore.root", root.toString());
        Persistence.ROOT.toString();
    }

    /** Stores snippets (the client's JSON form) on the server as the user does from another computer. */
    static void upload(CloudServerStub server, String user, String password, JSONObject... snippets) throws Exception {
        HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
                .cookieHandler(new CookieManager()).build();
        check(client.send(post(server, "/api/users/login", new LoginCredentials(user, password).toString()),
                          HttpResponse.BodyHandlers.ofString()));
        List<CompletableFuture<HttpResponse<String>>> responses = Arrays.stream(snippets)
                .map(snippet -> client.sendAsync(post(server, "/api/snippets", snippet.toString()),
                                                 HttpResponse.BodyHandlers.ofString())).toList();
        for (CompletableFuture<HttpResponse<String>> response : responses) {
            check(response.join());
        }
    }

    private static HttpRequest post(CloudServerStub server, String path, String body) {
        return HttpRequest.newBuilder(URI.create(server.getUrl() + path)).POST(HttpRequest.BodyPublishers.ofString(body)).build();
    }

    private static void check(HttpResponse<String> response) throws IOException {
        if (response.statusCode() != 200) {
            throw new IOException(response.uri() + ": " + response.body());
        }
    }
}
