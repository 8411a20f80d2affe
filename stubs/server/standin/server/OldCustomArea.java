/*
 * Part of the server stand-in: the old "customise" pages. A user picks, in order, which tools and
 * which tags of a module (mid) are "mine"; the rest are the "others". Tools are the store's tools
 * (the search's "tools" and every game's "game_tools"), tags the old tags ("old_tags"). Type 1 asks
 * for the user's own choice (the default one until a choice is saved), type 0 for the default:
 * the first three. A choice is saved per user and module, in store "custom_choices"; saving needs a
 * signed-in user, a non-empty choice and known ids.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OldCustomArea implements StubServer.Area {
    private static final int DEFAULT_COUNT = 3;

    @Override
    public void register(StubServer s) {
        s.serve("/api/old/customTools", r -> choice(s, r, "tool", tools(s), "customTool", "otherTool"));
        s.serve("/api/old/customToolSave", r -> save(s, r, "tool", tools(s)));
        s.serve("/api/old/customTags", r -> choice(s, r, "tag", tags(s), "customTag", "otherTag"));
        s.serve("/api/old/customTagSave", r -> save(s, r, "tag", tags(s)));
    }

    /** All tools by id, as the app's ToolInfo reads them. */
    private static Map<String, JsonObject> tools(StubServer s) {
        Map<String, JsonObject> all = new LinkedHashMap<>();
        List<JsonElement> stored = new ArrayList<>();
        for (Map.Entry<String, JsonElement> game : UserArea.map(s, "game_tools").entrySet()) game.getValue().getAsJsonArray().forEach(stored::add);
        UserArea.list(s, "tools").forEach(stored::add);
        for (JsonElement e : stored) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("toolId", t.get("tool_id").getAsString());
            o.addProperty("toolName", t.get("tool_name").getAsString());
            o.addProperty("toolIcon", t.has("tool_icon") ? t.get("tool_icon").getAsString() : "");
            o.addProperty("isNew", "0");
            all.put(o.get("toolId").getAsString(), o);
        }
        return all;
    }

    /** All old tags by id, as the app's TagInfo reads them. */
    private static Map<String, JsonObject> tags(StubServer s) {
        Map<String, JsonObject> all = new LinkedHashMap<>();
        for (JsonElement e : UserArea.list(s, "old_tags")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("tagId", t.get("tagId").getAsString());
            o.addProperty("tagName", t.get("tagName").getAsString());
            o.addProperty("tagIcon", t.has("tagIcon") ? t.get("tagIcon").getAsString() : "");
            o.addProperty("level", "2");
            all.put(o.get("tagId").getAsString(), o);
        }
        return all;
    }

    private static JsonElement choice(StubServer s, Request r, String kind, Map<String, JsonObject> all, String mine, String others) {
        List<String> chosen = new ArrayList<>();
        JsonObject me = UserArea.currentUser(s, r);
        JsonObject choices = UserArea.map(s, "custom_choices");
        String key = kind + "/" + (me == null ? "" : me.get("uid").getAsString()) + "/" + r.param("mid", "");
        if ("1".equals(r.param("type", "1")) && me != null && choices.has(key)) {
            choices.getAsJsonArray(key).forEach(e -> chosen.add(e.getAsString()));
        } else {
            for (String id : all.keySet()) if (chosen.size() < DEFAULT_COUNT) chosen.add(id);
        }
        JsonArray mineList = new JsonArray();
        JsonArray otherList = new JsonArray();
        for (String id : chosen) {
            if (!all.containsKey(id)) continue;
            JsonObject o = all.get(id).deepCopy();
            o.addProperty("sort", String.valueOf(mineList.size() + 1));
            mineList.add(o);
        }
        for (Map.Entry<String, JsonObject> e : all.entrySet()) if (!chosen.contains(e.getKey())) otherList.add(e.getValue());
        JsonObject o = new JsonObject();
        o.add(mine, mineList);
        o.add(others, otherList);
        return s.withUrls(o);
    }

    private static JsonElement save(StubServer s, Request r, String kind, Map<String, JsonObject> all) throws StubServer.Refusal {
        JsonObject me = UserArea.currentUser(s, r);
        if (me == null) throw new StubServer.Refusal(401, "请先登录");
        JsonArray sorted;
        try {
            sorted = new JsonParser().parse(r.param("sort", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.Refusal(400, "排序有误");
        }
        if (sorted.size() == 0) throw new StubServer.Refusal(400, "至少选择一项");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : sorted) {
            JsonObject item = e.getAsJsonObject();
            String id = item.has(kind + "Id") ? item.get(kind + "Id").getAsString() : "";
            if (!all.containsKey(id)) throw new StubServer.Refusal(404, "tool".equals(kind) ? "工具不存在" : "标签不存在");
            items.add(item);
        }
        items.sort((a, b) -> Integer.compare(sortOf(a), sortOf(b)));
        JsonArray ids = new JsonArray();
        for (JsonObject item : items) ids.add(item.get(kind + "Id").getAsString());
        UserArea.map(s, "custom_choices").add(kind + "/" + me.get("uid").getAsString() + "/" + r.param("mid", ""), ids);
        return null;
    }

    private static int sortOf(JsonObject item) {
        try {
            return Integer.parseInt(item.get("sort").getAsString());
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }
}
