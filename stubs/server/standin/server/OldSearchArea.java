/*
 * Part of the server stand-in: the old tag content page and the old search (com.torvelia.old.tag,
 * com.torvelia.old.search). A tag's content is the stored old tag (old_tags) with its child tags
 * (old_tag_children) as the obj and its articles, paged, as the list. The old search finds stored
 * articles by title and intro (optionally only a tag's or a category's) and stored tools by name,
 * page by page; an empty keyword is refused. The first page of a search counts its keyword, and
 * the search info lists the words searched most.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OldSearchArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/old/tagContent", r -> {
            JsonObject tag = oldTag(s, r.param("tag_id", ""));
            if (tag == null) throw new StubServer.Refusal(404, "标签不存在");
            JsonArray contents = new JsonArray();
            for (JsonElement e : UserArea.list(s, "articles")) {
                if (!tag.getAsJsonArray("art_ids").contains(e.getAsJsonObject().get("art_id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("dataType", "1");
                item.add("data", FeedArea.article(s, e.getAsJsonObject()));
                contents.add(item);
            }
            JsonObject head = new JsonObject();
            head.addProperty("tagName", text(tag, "tagName"));
            JsonArray children = new JsonArray();
            JsonObject childIds = UserArea.map(s, "old_tag_children");
            if (childIds.has(text(tag, "tagId"))) {
                for (JsonElement id : childIds.getAsJsonArray(text(tag, "tagId"))) {
                    JsonObject child = oldTag(s, id.getAsString());
                    if (child == null) continue;
                    JsonObject c = new JsonObject();
                    c.addProperty("tagId", text(child, "tagId"));
                    c.addProperty("tagName", text(child, "tagName"));
                    children.add(c);
                }
            }
            head.add("childTagList", children);
            JsonObject o = new JsonObject();
            o.add("obj", head);
            o.add("list", UserArea.page(contents, r));
            return o;
        });
        s.serve("/api/old/searchArticles", r -> {
            String key = keyword(s, r);
            JsonObject tag = r.param("tag_id", "").isEmpty() ? null : oldTag(s, r.param("tag_id", ""));
            String category = r.param("category", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : UserArea.list(s, "articles")) {
                JsonObject a = e.getAsJsonObject();
                if (!matches(key, text(a, "title"), text(a, "intro"))) continue;
                if (tag != null && !tag.getAsJsonArray("art_ids").contains(a.get("art_id"))) continue;
                if (!category.isEmpty() && !category.equals(text(a, "category"))) continue;
                out.add(FeedArea.article(s, a));
            }
            return UserArea.page(out, r);
        });
        s.serve("/api/old/searchTools", r -> {
            String key = keyword(s, r);
            JsonArray out = new JsonArray();
            for (JsonElement e : UserArea.list(s, "tools")) {
                JsonObject t = e.getAsJsonObject();
                if (!matches(key, text(t, "tool_name"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("toolId", Integer.parseInt(text(t, "tool_id")));
                o.addProperty("toolName", text(t, "tool_name"));
                o.addProperty("toolIcon", text(t, "tool_icon"));
                out.add(s.withUrls(o));
            }
            return UserArea.page(out, r);
        });
        s.serve("/api/search/info", r -> {
            List<Map.Entry<String, JsonElement>> counted = new ArrayList<>(UserArea.map(s, "search_counts").entrySet());
            counted.sort((a, b) -> Integer.compare(b.getValue().getAsInt(), a.getValue().getAsInt()));
            JsonArray words = new JsonArray();
            for (Map.Entry<String, JsonElement> c : counted) {
                String word = c.getKey().substring(c.getKey().indexOf(':') + 1);
                if (!words.contains(new JsonPrimitive(word)) && words.size() < 10) words.add(word);
            }
            return words;
        });
    }

    /** The keyword of a search, refused when empty; a first page counts it (as a search in all games). */
    private static String keyword(StubServer s, Request r) throws StubServer.Refusal {
        String key = r.param("keyword", "").trim();
        if (key.isEmpty()) throw new StubServer.Refusal(400, "请输入搜索关键字");
        if (r.intParam("page", 1) == 1) {
            JsonObject counts = UserArea.map(s, "search_counts");
            String k = "0:" + key;
            counts.addProperty(k, (counts.has(k) ? counts.get(k).getAsInt() : 0) + 1);
        }
        return key.toLowerCase(Locale.ROOT);
    }

    private static boolean matches(String key, String... texts) {
        for (String t : texts) if (t.toLowerCase(Locale.ROOT).contains(key)) return true;
        return false;
    }

    private static JsonObject oldTag(StubServer s, String id) {
        for (JsonElement e : UserArea.list(s, "old_tags")) {
            if (id.equals(text(e.getAsJsonObject(), "tagId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
