/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on loopback that serves
 * the calls of the app's API interface (com.torvelia.network.ApiDefiner) from an in-memory store
 * seeded from stubs/server/seed.json, and the files under stubs/server/files.
 * Run alone: java -cp <test class path> standin.server.StubServer [port]
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class StubServer {
    private static final File HOME = new File(System.getProperty("stub.server.home", "stubs/server"));

    private final HttpServer http;
    private final Gson gson = new Gson();
    /** The store: everything the server knows, seeded from seed.json and changed by the calls. */
    final JsonObject store;

    private StubServer(int port) throws IOException {
        store = new JsonParser().parse(new String(Files.readAllBytes(new File(HOME, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/files/", this::file);
        http.createContext("/api/ad/splash", ex -> ok(ex, withUrls(store.get("ad"))));
        http.createContext("/api/global/settings", ex -> ok(ex, store.get("settings")));
        http.start();
    }

    /** Starts a server on the given port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Paths of stored files become addresses on this server. */
    private JsonElement withUrls(JsonElement e) {
        if (e == null || !e.isJsonObject()) return e;
        JsonObject copy = e.deepCopy().getAsJsonObject();
        for (String key : copy.keySet()) {
            JsonElement v = copy.get(key);
            if (v.isJsonPrimitive() && v.getAsString().startsWith("files/")) {
                copy.addProperty(key, baseUrl() + v.getAsString());
            }
        }
        return copy;
    }

    private void file(HttpExchange ex) throws IOException {
        File f = new File(HOME, ex.getRequestURI().getPath().substring(1));
        if (!f.isFile() || !f.getCanonicalPath().startsWith(new File(HOME, "files").getCanonicalPath())) {
            send(ex, 404, "application/json", gson.toJson(answer(404, "not found", null)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    static JsonObject answer(int code, String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("info", info);
        if (data != null) o.add("data", data);
        return o;
    }

    private void ok(HttpExchange ex, JsonElement data) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer(200, "", data)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("stub server on " + server.baseUrl());
    }
}
