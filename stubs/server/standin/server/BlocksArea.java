/*
 * Part of the server stand-in: what a game's home tabs list besides its news. The tool tab
 * ("game_tools": game id -> tools) answers the game's tools in their stored order, each with what
 * a share of it shows (ToolArea's), none for a game without tools.
 * The curated tab ("essence_blocks": each block with its game, title, style
 * type and items) lists the game's blocks in their stored order; an item naming an art_id is
 * filled from the stored article. The classification block carries the game's "categories". The
 * recent-hot block's change ("换一换") moves on by three through its hot articles (type 1) or hot
 * anthologies (type 3), wrapping at the end, the position kept per game and type. A block's "more"
 * pages its items; the recent-update list (m_type 103) pages the game's stored articles, newest
 * first. The classification answers the game's categories with the items filed under the one
 * asked for ("category_items": category id -> items; a first-level category holds its children's
 * items, no id means all of the game's), and how many of them are anthologies (level1 13) and
 * how many other content.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BlocksArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/game/index", r -> {
            String gameId = r.param("game_id", "");
            requireGame(s, gameId);
            JsonArray tools = UserArea.map(s, "game_tools").getAsJsonArray(gameId);
            JsonArray shown = new JsonArray();
            if (tools != null) for (JsonElement e : tools) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.add("share_info", ToolArea.share(s, t));
                shown.add(t);
            }
            JsonObject o = new JsonObject();
            o.add("tool_list", shown);
            return s.withUrls(o);
        });
        s.serve("/api/essence/blocks", r -> {
            String gameId = r.param("game_id", "");
            requireGame(s, gameId);
            JsonArray blocks = new JsonArray();
            for (JsonElement e : UserArea.list(s, "essence_blocks")) {
                JsonObject b = e.getAsJsonObject();
                if (gameId.equals(b.get("game_id").getAsString())) blocks.add(blockView(s, b));
            }
            return s.withUrls(blocks);
        });
        s.serve("/api/essence/change", r -> {
            String gameId = r.param("game_id", "");
            requireGame(s, gameId);
            String type = r.param("type", "");
            String pool = "1".equals(type) ? "hot_art" : "3".equals(type) ? "hot_anthology" : null;
            if (pool == null) throw new StubServer.Refusal(400, "类型有误");
            for (JsonElement e : UserArea.list(s, "essence_blocks")) {
                JsonObject b = e.getAsJsonObject();
                if (!gameId.equals(b.get("game_id").getAsString()) || !b.has(pool)) continue;
                JsonArray all = items(s, b.getAsJsonArray(pool));
                JsonObject cursors = UserArea.map(s, "essence_cursors");
                String key = gameId + ":" + type;
                int from = (cursors.has(key) ? cursors.get(key).getAsInt() : 0) + 3;
                if (all.size() > 0) from %= all.size();
                cursors.addProperty(key, from);
                return s.withUrls(firstThree(all, from));
            }
            return new JsonArray();
        });
        s.serve("/api/essence/classification", r -> {
            String gameId = r.param("game_id", "");
            requireGame(s, gameId);
            String id = r.param("id", "");
            JsonArray cates = UserArea.map(s, "categories").getAsJsonArray(gameId);
            if (cates == null) cates = new JsonArray();
            JsonArray all = new JsonArray();
            for (JsonElement c : cates) collect(s, c.getAsJsonObject(), id, id.isEmpty(), all);
            int courses = 0;
            for (JsonElement e : all) {
                if ("13".equals(e.getAsJsonObject().has("level1") ? e.getAsJsonObject().get("level1").getAsString() : "")) courses++;
            }
            JsonObject head = new JsonObject();
            head.addProperty("course_cnt", courses);
            head.addProperty("art_cnt", all.size() - courses);
            head.add("re_cate", cates);
            JsonObject o = new JsonObject();
            o.add("obj", head);
            o.add("list", UserArea.page(all, r));
            return s.withUrls(o);
        });
        s.serve("/api/essence/more", r -> {
            JsonArray all;
            if ("103".equals(r.param("m_type", ""))) {
                String gameId = r.param("game_id", "");
                requireGame(s, gameId);
                List<JsonObject> arts = new ArrayList<>();
                for (JsonElement e : UserArea.list(s, "articles")) {
                    if (gameId.equals(e.getAsJsonObject().get("game_id").getAsString())) arts.add(e.getAsJsonObject());
                }
                arts.sort((a, b) -> Long.compare(b.get("release_time").getAsLong(), a.get("release_time").getAsLong()));
                all = new JsonArray();
                for (JsonObject art : arts) {
                    JsonObject ref = new JsonObject();
                    ref.add("art_id", art.get("art_id"));
                    all.add(item(s, ref));
                }
            } else {
                JsonObject b = block(s, r.param("m_id", ""));
                String dataType = r.param("data_type", "");
                String pool = "1".equals(dataType) ? "hot_art" : "3".equals(dataType) ? "hot_anthology" : "data";
                all = items(s, b.getAsJsonArray(pool));
            }
            return s.withUrls(UserArea.page(all, r));
        });
    }

    private static void collect(StubServer s, JsonObject cate, String id, boolean all, JsonArray into) {
        boolean match = all || id.equals(cate.get("id").getAsString());
        JsonArray own = UserArea.map(s, "category_items").getAsJsonArray(cate.get("id").getAsString());
        if (match && own != null) into.addAll(items(s, own));
        if (cate.has("children")) {
            for (JsonElement c : cate.getAsJsonArray("children")) collect(s, c.getAsJsonObject(), id, match, into);
        }
    }

    private static JsonObject block(StubServer s, String id) throws StubServer.Refusal {
        for (JsonElement e : UserArea.list(s, "essence_blocks")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        throw new StubServer.Refusal(404, "模块不存在");
    }

    /** The block as the app sees it: its items filled in, the first three of each hot pool. */
    private static JsonObject blockView(StubServer s, JsonObject b) {
        JsonObject o = new JsonObject();
        o.add("id", b.get("id"));
        o.add("title", b.get("title"));
        o.add("type", b.get("type"));
        o.add("data", items(s, b.getAsJsonArray("data")));
        for (String pool : new String[]{"hot_art", "hot_anthology"}) {
            if (b.has(pool)) o.add(pool, firstThree(items(s, b.getAsJsonArray(pool)), 0));
        }
        if (b.get("type").getAsInt() == 12) {
            JsonArray cates = UserArea.map(s, "categories").getAsJsonArray(b.get("game_id").getAsString());
            o.add("cate_list", cates == null ? new JsonArray() : cates);
        }
        return o;
    }

    private static JsonArray firstThree(JsonArray all, int from) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(3, all.size()); i++) out.add(all.get((from + i) % all.size()));
        return out;
    }

    private static JsonArray items(StubServer s, JsonArray refs) {
        JsonArray out = new JsonArray();
        if (refs == null) return out;
        for (JsonElement e : refs) out.add(item(s, e.getAsJsonObject()));
        return out;
    }

    /** An item naming an art_id takes the stored article's title, intro, picture, date and link. */
    private static JsonObject item(StubServer s, JsonObject ref) {
        JsonObject o = new JsonObject();
        if (ref.has("art_id")) {
            String artId = ref.get("art_id").getAsString();
            for (JsonElement e : UserArea.list(s, "articles")) {
                JsonObject art = e.getAsJsonObject();
                if (!artId.equals(art.get("art_id").getAsString())) continue;
                o.add("title", art.get("title"));
                if (art.has("intro")) o.add("intro", art.get("intro"));
                if (art.has("img_path")) o.add("img", art.get("img_path"));
                else if (art.has("art_imgs")) o.add("img", art.getAsJsonArray("art_imgs").get(0));
                o.add("date", art.get("release_time"));
                o.addProperty("level1", art.get("type").getAsInt() == 2 ? "3" : "2");
                JsonObject rel = new JsonObject();
                rel.addProperty("art_id", artId);
                o.add("relation_param", rel);
                o.addProperty("is_link", 0);
            }
        }
        for (String key : ref.keySet()) {
            if (!key.equals("art_id")) o.add(key, ref.get(key));
        }
        return o;
    }

    private static void requireGame(StubServer s, String gameId) throws StubServer.Refusal {
        for (JsonElement e : UserArea.list(s, "games")) {
            if (gameId.equals(e.getAsJsonObject().get("game_id").getAsString())) return;
        }
        throw new StubServer.Refusal(404, "游戏不存在");
    }
}
