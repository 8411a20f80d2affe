/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on loopback that serves
 * the calls of the app's API interface (com.torvelia.network.ApiDefiner) from an in-memory store
 * seeded from stubs/server/seed.json, and the files under stubs/server/files and those uploaded
 * (kept between runs in the folder stub.server.uploads names, if any; the store likewise in the
 * file stub.server.store names, if any, read back over the seed at start). Each area of the API
 * registers its calls in its own class (see AREAS); each call is printed, one line a call.
 * Run alone: java -cp <test class path> standin.server.StubServer [port]
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    static final File HOME = new File(System.getProperty("stub.server.home", "stubs/server"));

    /** The areas of the API, each registering its calls. */
    private static final Area[] AREAS = {
        new GlobalArea(),
        new ToolArea(),
        new DaySignArea(),
        new UserArea(),
        new ShareArea(),
        new ActionArea(),
        new RaiderArea(),
        new UploadArea(),
        new FeedArea(),
        new GameArea(),
        new CommentArea(),
        new MeArea(),
        new MePagesArea(),
        new BlocksArea(),
        new ReadingArea(),
        new SpecialArea(),
        new CommunityArea(),
        new CommentMsgArea(),
        new SearchArea(),
        new OldArea(),
        new OldSearchArea(),
        new ElementArea(),
        new WikiArea(),
        new CourseArea(),
        new MessageArea(),
        new OldCustomArea(),
        new MessageCenterArea(),
        new RelatedArea(),
    };

    /** One area of the API. */
    public interface Area {
        void register(StubServer server);
    }

    /** A call: takes the request, answers the data of a success, or throws Refusal. */
    public interface Call {
        JsonElement answer(Request request) throws Refusal;
    }

    /** A failure answer: the code and info the app reads from the wrapper. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    /** The store: everything the server knows, seeded from seed.json and changed by the calls. */
    public final JsonObject store;
    /** Files uploaded, served under files/uploads/. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The folder that the system property stub.server.uploads names, or null: uploads kept there outlive the run, as their addresses do. */
    private final File kept = System.getProperty("stub.server.uploads") == null ? null : new File(System.getProperty("stub.server.uploads"));
    /** The file that the system property stub.server.store names, or null: the store kept there outlives the run, as the phone's data does. */
    private final File keptStore = System.getProperty("stub.server.store") == null ? null : new File(System.getProperty("stub.server.store"));

    private StubServer(int port) throws IOException {
        store = new JsonParser().parse(new String(Files.readAllBytes(new File(HOME, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // each part of the API may seed its own data in a seed-<part>.json beside it
        File[] parts = HOME.listFiles((dir, name) -> name.startsWith("seed-") && name.endsWith(".json"));
        if (parts != null) for (File part : parts) {
            JsonObject more = new JsonParser().parse(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : more.entrySet()) store.add(e.getKey(), e.getValue());
        }
        if (keptStore != null && keptStore.isFile()) {
            JsonObject before = new JsonParser().parse(new String(Files.readAllBytes(keptStore.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : before.entrySet()) store.add(e.getKey(), e.getValue());
        }
        File[] earlier = kept == null ? null : kept.listFiles();
        if (earlier != null) for (File f : earlier) uploads.put("/files/uploads/" + f.getName(), Files.readAllBytes(f.toPath()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/files/", this::file);
        for (Area area : AREAS) area.register(this);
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

    /** Serves a call at a path of the API. */
    public void serve(String path, Call call) {
        http.createContext(path, ex -> {
            JsonObject answer;
            Request request = null;
            try {
                request = new Request(ex);
                synchronized (store) {
                    answer = answer(200, "", data(call.answer(request)));
                    keep();
                }
            } catch (Refusal r) {
                answer = answer(r.code, r.getMessage(), null);
            } catch (RuntimeException e) {
                answer = answer(500, "服务器错误: " + e, null);
            }
            // one line a call: what the app asked and how it was answered
            System.out.println("[call] " + ex.getRequestURI().getPath() + " " + (request == null ? "" : request.params + (request.files.isEmpty() ? "" : " files " + request.files.keySet()))
                    + " -> " + answer.get("code").getAsInt() + (answer.get("info").getAsString().isEmpty() ? "" : " " + answer.get("info").getAsString()));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A page: takes the path asked for, answers the page's HTML, or null for none. */
    public interface Page {
        String html(String path);
    }

    /** Serves pages (text/html) under a path below files/. */
    public void servePage(String path, Page page) {
        http.createContext(path, ex -> {
            String html;
            synchronized (store) {
                html = page.html(ex.getRequestURI().getPath());
            }
            if (html == null) {
                send(ex, 404, "application/json", gson.toJson(answer(404, "not found", null)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** Paths of stored files ("files/...") in a copy of e become addresses on this server. */
    public JsonElement withUrls(JsonElement e) {
        if (e == null) return null;
        JsonElement copy = e.deepCopy();
        rewrite(copy);
        return copy;
    }

    private void rewrite(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::rewrite);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : o.keySet()) {
                JsonElement v = o.get(key);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("files/")) {
                    o.addProperty(key, baseUrl() + v.getAsString());
                } else {
                    rewrite(v);
                }
            }
        }
    }

    /** Writes the store to the kept store's file, if any, so that a later run starts from it. */
    private void keep() throws IOException {
        if (keptStore == null) return;
        keptStore.getAbsoluteFile().getParentFile().mkdirs();
        File next = new File(keptStore.getPath() + ".new");
        Files.write(next.toPath(), gson.toJson(store).getBytes(StandardCharsets.UTF_8));
        Files.move(next.toPath(), keptStore.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Keeps an uploaded file; answers its address and, for an image, its size. */
    public JsonObject saveUpload(Request.Upload upload) throws IOException {
        String name = UUID.randomUUID().toString().replace("-", "") + upload.fileName.substring(Math.max(upload.fileName.lastIndexOf('.'), 0));
        uploads.put("/files/uploads/" + name, upload.bytes);
        if (kept != null && (kept.isDirectory() || kept.mkdirs())) Files.write(new File(kept, name).toPath(), upload.bytes);
        JsonObject o = new JsonObject();
        o.addProperty("url", baseUrl() + "files/uploads/" + name);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.bytes));
        o.addProperty("width", image == null ? 0 : image.getWidth());
        o.addProperty("height", image == null ? 0 : image.getHeight());
        return o;
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] uploaded = uploads.get(ex.getRequestURI().getPath());
        if (uploaded != null) {
            send(ex, 200, ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "application/octet-stream", uploaded);
            return;
        }
        File f = new File(HOME, ex.getRequestURI().getPath().substring(1));
        if (!f.isFile() || !f.getCanonicalPath().startsWith(new File(HOME, "files").getCanonicalPath())) {
            send(ex, 404, "application/json", gson.toJson(answer(404, "not found", null)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    /** The data of an answer as the app reads it: {obj, list}; a call's array is the list, anything else the obj. */
    static JsonElement data(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject() && !e.getAsJsonObject().keySet().isEmpty()
                && e.getAsJsonObject().keySet().stream().allMatch(k -> k.equals("obj") || k.equals("list"))) return e;
        JsonObject data = new JsonObject();
        data.add(e.isJsonArray() ? "list" : "obj", e);
        return data;
    }

    static JsonObject answer(int code, String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("info", info);
        if (data != null) o.add("data", data);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            // A HEAD answer tells the length without the body (a download asks it first).
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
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
