/*
 * Part of the server stand-in: an H5 tool. A tool is one of the store's tools (the search's
 * "tools" or a game's "game_tools"); its detail answers the address of its page, served under
 * files/tool/<tool_id>.html, and what a share of it shows (a tool listed elsewhere carries it
 * too); the page itself shows the tool's name
 * and intro. An unknown tool is refused.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class ToolArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/tool/detail", r -> {
            String toolId = r.param("tool_id", "");
            JsonObject t = find(s, toolId);
            if (t == null) throw new StubServer.Refusal(404, "工具不存在");
            JsonObject o = new JsonObject();
            o.addProperty("tool_url", s.baseUrl() + "files/tool/" + toolId + ".html");
            o.add("share_info", share(s, t));
            if (!"1".equals(r.param("simple", "0"))) {
                o.addProperty("tool_id", toolId);
                o.addProperty("tool_name", text(t, "tool_name"));
            }
            return s.withUrls(o);
        });
        s.servePage("/files/tool/", path -> {
            String name = path.substring("/files/tool/".length());
            if (!name.endsWith(".html")) return null;
            JsonObject t = find(s, name.substring(0, name.length() - ".html".length()));
            if (t == null) return null;
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(text(t, "tool_name")) + "</title></head>"
                    + "<body><h1>" + escape(text(t, "tool_name")) + "</h1><p>" + escape(text(t, "intro")) + "</p>"
                    + "<button onclick=\"window.native.getUserInfo()\">我的数据</button>"
                    + "<script>function onUserInfoFromApp(uid){document.querySelector('p').textContent='用户 '+uid;}</script>"
                    + "</body></html>";
        });
    }

    /** What a share of a tool shows (a tool listed carries it too): its name, intro, icon and page. */
    static JsonObject share(StubServer s, JsonObject t) {
        JsonObject share = new JsonObject();
        share.addProperty("share_title", text(t, "tool_name"));
        share.addProperty("share_desc", text(t, "intro"));
        share.addProperty("share_icon", text(t, "tool_icon"));
        share.addProperty("share_url", s.baseUrl() + "files/tool/" + text(t, "tool_id") + ".html");
        return share;
    }

    /** The stored tool of that id, or null. */
    static JsonObject find(StubServer s, String toolId) {
        for (JsonElement e : UserArea.list(s, "tools")) {
            if (toolId.equals(text(e.getAsJsonObject(), "tool_id"))) return e.getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> game : UserArea.map(s, "game_tools").entrySet()) {
            JsonArray tools = game.getValue().getAsJsonArray();
            for (JsonElement e : tools) {
                if (toolId.equals(text(e.getAsJsonObject(), "tool_id"))) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
