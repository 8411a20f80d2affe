/*
 * Part of the server stand-in: a game's wiki (is_wiki 1) and strategy (is_wiki 0) homes. The
 * modules ("wiki_modules") each belong to a game and a home: a module of items (style types 1-7)
 * shows its chosen items ("chosen", in their order; at first its "default_ids"), an article module
 * (type 8) its first articles, and the home's type-0 module is its article list ("文章资讯"), which
 * pages. The module editor lists the chosen items, then the others; type 0 restores the defaults.
 * Saving takes the new order ([{sort, modules_child_id}]) and keeps it; a module with nothing
 * chosen or an item it doesn't hold is refused.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class WikiArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/wiki/home", r -> home(s, r, 1));
        s.serve("/api/wiki/strategy", r -> home(s, r, 0));
        s.serve("/api/wiki/articles", r -> {
            JsonObject m = module(s, r.param("m_id", ""), r.intParam("is_wiki", 1));
            return UserArea.page(articles(s, m), r);
        });
        s.serve("/api/wiki/modules", r -> {
            JsonObject m = module(s, r.param("m_id", ""), r.intParam("is_wiki", 1));
            if ("0".equals(r.param("type", "1"))) m.add("chosen", m.get("default_ids").deepCopy());
            JsonArray chosen = chosen(m);
            JsonArray others = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("children")) {
                if (!chosen.contains(c)) others.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("customModulesChild", chosen);
            o.add("otherModulesChild", others);
            return s.withUrls(o);
        });
        s.serve("/api/wiki/modules/save", r -> {
            JsonObject m = module(s, r.param("m_id", ""), r.intParam("is_wiki", 1));
            List<JsonElement> sorted = new ArrayList<>();
            for (JsonElement e : new JsonParser().parse(r.param("sort", "[]")).getAsJsonArray()) sorted.add(e);
            sorted.sort((a, b) -> a.getAsJsonObject().get("sort").getAsInt() - b.getAsJsonObject().get("sort").getAsInt());
            JsonArray ids = new JsonArray();
            for (JsonElement e : sorted) {
                String id = e.getAsJsonObject().get("modules_child_id").getAsString();
                if (child(m, id) == null) throw new StubServer.Refusal(400, "条目不存在");
                ids.add(id);
            }
            if (ids.size() == 0) throw new StubServer.Refusal(400, "请至少保留一项内容");
            m.add("chosen", ids);
            return null;
        });
    }

    private static JsonObject home(StubServer s, Request r, int isWiki) throws StubServer.Refusal {
        String gameId = r.param("game_id", "");
        JsonArray modules = new JsonArray();
        JsonObject other = null;
        for (JsonElement e : UserArea.list(s, "wiki_modules")) {
            JsonObject m = e.getAsJsonObject();
            if (!gameId.equals(m.get("game_id").getAsString()) || m.get("is_wiki").getAsInt() != isWiki) continue;
            if ("0".equals(m.get("type").getAsString())) {
                other = view(m);
                other.add("art_list", UserArea.page(articles(s, m), r));
            } else {
                JsonObject v = view(m);
                if ("8".equals(m.get("type").getAsString())) v.add("art_list", articles(s, m));
                else v.add("modules_child_list", chosen(m));
                modules.add(v);
            }
        }
        if (modules.size() == 0 && other == null) throw new StubServer.Refusal(3001, "暂无内容");
        JsonObject o = new JsonObject();
        o.add("art_modules", modules);
        if (other != null) o.add("other_modules", other);
        return s.withUrls(o).getAsJsonObject();
    }

    private static JsonObject view(JsonObject m) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"modules_id", "modules_title", "type", "is_top"}) v.add(key, m.get(key));
        return v;
    }

    private static JsonArray articles(StubServer s, JsonObject m) {
        JsonArray out = new JsonArray();
        if (!m.has("art_ids")) return out;
        for (JsonElement id : m.getAsJsonArray("art_ids")) {
            for (JsonElement e : UserArea.list(s, "articles")) {
                if (id.getAsString().equals(e.getAsJsonObject().get("art_id").getAsString())) out.add(FeedArea.article(s, e.getAsJsonObject()));
            }
        }
        return out;
    }

    private static JsonArray chosen(JsonObject m) {
        if (!m.has("chosen")) m.add("chosen", m.get("default_ids").deepCopy());
        JsonArray out = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("chosen")) out.add(child(m, id.getAsString()));
        return out;
    }

    private static JsonObject child(JsonObject m, String id) {
        for (JsonElement c : m.getAsJsonArray("children")) {
            if (id.equals(c.getAsJsonObject().get("modules_child_id").getAsString())) return c.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject module(StubServer s, String id, int isWiki) throws StubServer.Refusal {
        for (JsonElement e : UserArea.list(s, "wiki_modules")) {
            JsonObject m = e.getAsJsonObject();
            if (id.equals(m.get("modules_id").getAsString()) && m.get("is_wiki").getAsInt() == isWiki) return m;
        }
        throw new StubServer.Refusal(404, "模块不存在");
    }
}
