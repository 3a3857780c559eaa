// Stand-in for Dropbox's HTTP API, which this machine cannot reach: a small server on 127.0.0.1
// that answers the two calls the app makes, /2/files/upload and /2/files/download, keeping the
// files in memory. Used by the tests and by the start; not part of the app.
package standin.dropbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DropboxStandIn implements HttpHandler {
    private static final Pattern PATH = Pattern.compile("\"path\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern ESCAPE = Pattern.compile("\\\\(u([0-9a-fA-F]{4})|.)");

    /**
     * Keys are compared exactly, so paths that differ only in letter case are separate files here,
     * whereas Dropbox treats paths case-insensitively.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final String token;

    /** Starts serving on a free port of 127.0.0.1; requests must carry the token. */
    public DropboxStandIn(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/2/files/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A file as the account's owner would put it there. */
    public void put(String path, String text) {
        files.put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The file's text, or null if there is none. */
    public String get(String path) {
        byte[] content = files.get(path);
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
    }

    public Map<String, byte[]> files() {
        return files;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        Matcher path = PATH.matcher(arg == null ? "" : arg);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization")))
            reply(exchange, 401, "{\"error_summary\":\"invalid_access_token/\"}");
        else if (!"POST".equals(exchange.getRequestMethod()) || !path.find())
            reply(exchange, 400, "{\"error_summary\":\"bad request\"}");
        else if (exchange.getRequestURI().getPath().equals("/2/files/upload"))
            upload(exchange, unescape(path.group(1)), arg, body);
        else if (exchange.getRequestURI().getPath().equals("/2/files/download"))
            download(exchange, unescape(path.group(1)));
        else
            reply(exchange, 404, "{\"error_summary\":\"unknown call\"}");
    }

    private void upload(HttpExchange exchange, String path, String arg, byte[] body) throws IOException {
        // Only the exact text "mode":"overwrite" with no spaces counts as overwrite; other forms
        // Dropbox accepts, and the update mode, are handled here as add.
        if (files.containsKey(path) && !arg.contains("\"mode\":\"overwrite\"")) {
            if (!arg.contains("\"autorename\":true")) {
                reply(exchange, 409, "{\"error_summary\":\"path/conflict/file/\"}");
                return;
            }
            int dot = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.lastIndexOf('.') : path.length();
            String renamed = path;
            for (int n = 1; files.containsKey(renamed); n++)
                renamed = path.substring(0, dot) + " (" + n + ")" + path.substring(dot);
            path = renamed;
        }
        files.put(path, body);
        reply(exchange, 200, "{\"path_display\":\"" + path.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"size\":" + body.length + "}");
    }

    private void download(HttpExchange exchange, String path) throws IOException {
        byte[] content = files.get(path);
        if (content == null) {
            reply(exchange, 409, "{\"error_summary\":\"path/not_found/\"}");
            return;
        }
        // No metadata is sent with the content, whereas Dropbox returns it as JSON in a
        // Dropbox-API-Result response header.
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String unescape(String json) {
        Matcher m = ESCAPE.matcher(json);
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            String c = m.group(2) != null ? String.valueOf((char) Integer.parseInt(m.group(2), 16)) : m.group(1);
            m.appendReplacement(text, Matcher.quoteReplacement(c));
        }
        return m.appendTail(text).toString();
    }
}
