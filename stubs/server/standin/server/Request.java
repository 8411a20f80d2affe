/*
 * Part of the server stand-in: one request's parameters, from the query string, a form body or a
 * JSON body alike, and its headers.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Request {
    public final String path;
    public final JsonObject params = new JsonObject();
    private final HttpExchange exchange;

    Request(HttpExchange ex) throws IOException {
        exchange = ex;
        path = ex.getRequestURI().getPath();
        readForm(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            JsonElement json = new JsonParser().parse(body);
            if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            readForm(body);
        }
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A parameter as text, or def when absent. */
    public String param(String name, String def) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int intParam(String name, int def) {
        String v = param(name, null);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }
}
