/*
 * Stand-in for the cloud server the client talks to, written for this project from the client's
 * network controllers. It keeps everything in memory and listens on 127.0.0.1.
 */
package cloud.dorverio.stubs;

import cloud.dorverio.stubs.UserStore.User;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the client's requests below /api and /download. Errors are answered as
 * {"error": code, "message": text} with an HTTP error status; every /api request but login and
 * error reports needs the session cookie that login sets.
 *
 * <p>Start: {@code --port 8085 --users alice:secret,bob:pw --users-file FILE --downloads DIR --errors DIR},
 * all optional. A users file holds one {@code name:password} a line.
 */
public class CloudServerStub {

    private static final String SESSION_COOKIE = "SESSION";
    private static final int UNKNOWN = 0;
    private static final int MISSING_ARGUMENT = 101;
    private static final int INVALID_JSON_FORMAT = 104;
    private static final int NOT_AUTHORIZED = 200;
    private static final int INVALID_CREDENTIALS = 403;

    private final UserStore users = new UserStore();
    private final SnippetStore snippets = new SnippetStore();
    private final List<String> errorReports = new ArrayList<>();
    private final Path downloadDir;
    private final Path errorDir;
    private HttpServer server;
    private ExecutorService executor;

    /**
     * @param downloadDir Folder served below /download, or null.
     * @param errorDir    Folder where error reports are appended to error-reports.txt, or null to keep them in memory only.
     */
    public CloudServerStub(Path downloadDir, Path errorDir) {
        this.downloadDir = downloadDir;
        this.errorDir = errorDir;
    }

    public static void main(String[] args) throws IOException {
        int port = 8085;
        Path downloadDir = null;
        Path errorDir = null;
        List<String> userEntries = new ArrayList<>();

        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--users" -> userEntries.addAll(List.of(args[i + 1].split(",")));
                case "--users-file" -> userEntries.addAll(Files.readAllLines(Path.of(args[i + 1])));
                case "--downloads" -> downloadDir = Path.of(args[i + 1]);
                case "--errors" -> errorDir = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }

        CloudServerStub stub = new CloudServerStub(downloadDir, errorDir);
        for (String entry : userEntries) {
            int colon = entry.indexOf(':');
            if (colon > 0)
                stub.getUsers().add(entry.substring(0, colon).trim(), entry.substring(colon + 1).trim());
        }
        stub.start(port);
        System.out.println("Cloud server stand-in listening on http://127.0.0.1:" + stub.getPort());
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port The port, or 0 for any free one (see {@link #getPort()}).
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", exchange -> handle(exchange, this::api));
        server.createContext("/download/", exchange -> handle(exchange, this::download));
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * @return The base URL to give the client as -Dcodestore.server.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public UserStore getUsers() {
        return users;
    }

    public SnippetStore getSnippets() {
        return snippets;
    }

    /**
     * @return A copy of the error reports received so far.
     */
    public List<String> getErrorReports() {
        synchronized (errorReports) {
            return new ArrayList<>(errorReports);
        }
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        try (exchange) {
            try {
                handler.handle(exchange);
            }
            catch (Failure failure) {
                sendError(exchange, failure.status, failure.code, failure.getMessage());
            }
            catch (JSONException e) {
                sendError(exchange, 400, INVALID_JSON_FORMAT, "Invalid JSON: " + e.getMessage());
            }
            catch (RuntimeException e) {
                e.printStackTrace();
                sendError(exchange, 500, UNKNOWN, String.valueOf(e));
            }
        }
    }

    private void api(HttpExchange exchange) throws IOException, Failure {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();

        if (method.equals("POST") && path.equals("/api/users/login")) {
            login(exchange);
            return;
        }
        if (method.equals("POST") && path.equals("/api/error")) {
            reportError(readBody(exchange));
            sendEmpty(exchange);
            return;
        }

        User user = sessionUser(exchange);
        if (user == null)
            throw new Failure(401, NOT_AUTHORIZED, "Not logged in or the session has ended.");

        String snippetId = path.startsWith("/api/snippets/") ? path.substring("/api/snippets/".length()) : null;

        if (method.equals("POST") && path.equals("/api/users/current/logout")) {
            users.endSession(sessionId(exchange));
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
            sendEmpty(exchange);
        }
        else if (method.equals("GET") && path.equals("/api/users")) {
            findUsers(exchange);
        }
        else if (method.equals("GET") && path.equals("/api/snippet-status")) {
            sendJson(exchange, snippets.status(user));
        }
        else if (method.equals("POST") && path.equals("/api/snippets")) {
            JSONObject snippet = new JSONObject(readBody(exchange));
            if (!snippet.has("id"))
                throw new Failure(400, MISSING_ARGUMENT, "The snippet has no id.");
            sendJson(exchange, snippets.create(user, snippet));
        }
        else if (method.equals("GET") && snippetId != null) {
            sendJson(exchange, snippets.read(user, snippetId));
        }
        else if (method.equals("PATCH") && snippetId != null) {
            snippets.update(user, snippetId, new JSONObject(readBody(exchange)));
            sendEmpty(exchange);
        }
        else if (method.equals("DELETE") && snippetId != null) {
            snippets.delete(user, snippetId);
            sendEmpty(exchange);
        }
        else throw new Failure(404, UNKNOWN, "Unknown request " + method + " " + path);
    }

    /**
     * Checks {"userName", "password": SHA-256 hex}, starts a session and answers {"accountType", "userId"}.
     */
    private void login(HttpExchange exchange) throws IOException, Failure {
        JSONObject credentials = new JSONObject(readBody(exchange));
        if (!credentials.has("userName") || !credentials.has("password"))
            throw new Failure(400, MISSING_ARGUMENT, "User name and password are needed.");

        User user = users.check(credentials.getString("userName"), credentials.getString("password"));
        if (user == null)
            throw new Failure(403, INVALID_CREDENTIALS, "Wrong user name or password.");

        String sessionId = users.startSession(user);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/; HttpOnly");
        sendJson(exchange, new JSONObject()
                .put("accountType", user.getAccountType().name())
                .put("userId", user.id));
    }

    /**
     * Answers {"users": [{"id", "name"}...], "revalidate": timestamp} for GET /api/users?find=TEXT.
     */
    private void findUsers(HttpExchange exchange) throws IOException {
        String find = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : (query == null ? "" : query).split("&")) {
            if (parameter.startsWith("find="))
                find = URLDecoder.decode(parameter.substring("find=".length()), StandardCharsets.UTF_8);
        }

        JSONArray found = new JSONArray();
        for (User user : users.find(find))
            found.put(new JSONObject().put("id", user.id).put("name", user.name));

        sendJson(exchange, new JSONObject().put("users", found).put("revalidate", users.getLastChange()));
    }

    private void reportError(String report) throws IOException {
        synchronized (errorReports) {
            errorReports.add(report);
            if (errorDir != null) {
                Files.createDirectories(errorDir);
                Files.writeString(errorDir.resolve("error-reports.txt"),
                        "===== " + Instant.now() + " =====\n" + report + "\n",
                        StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        }
    }

    /**
     * Serves GET /download/FILE from the download folder.
     */
    private void download(HttpExchange exchange) throws IOException, Failure {
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        Path file = downloadDir == null ? null : downloadDir.resolve(name).normalize();

        if (!exchange.getRequestMethod().equals("GET") || file == null
                || !file.startsWith(downloadDir.normalize()) || !Files.isRegularFile(file))
            throw new Failure(404, UNKNOWN, "No such file: " + name);

        exchange.getResponseHeaders().set("Content-Type",
                name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private User sessionUser(HttpExchange exchange) {
        String sessionId = sessionId(exchange);
        return sessionId == null ? null : users.sessionUser(sessionId);
    }

    private String sessionId(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE))
                    return pair[1];
            }
        }
        return null;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, json);
    }

    private static void sendError(HttpExchange exchange, int status, int code, String message) throws IOException {
        send(exchange, status, new JSONObject().put("error", code).put("message", message));
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendEmpty(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(204, -1);
    }

    /**
     * Handles one request below a context.
     */
    private interface Handler {
        void handle(HttpExchange exchange) throws IOException, Failure;
    }

    /**
     * A request the stand-in refuses, answered as {"error": code, "message": text} with the HTTP status.
     */
    static class Failure extends Exception {
        private final int status;
        private final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
