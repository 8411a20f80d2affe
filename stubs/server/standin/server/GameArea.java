/*
 * Part of the server stand-in: the game channel. The games are the store's "games"; each user's
 * followed games are kept in the user's order in "game_follows" (uid -> game ids). The channel
 * lists the signed-in user's followed games first, in that order, then the hot games and then
 * every other game grouped by first letter. Saving my channels replaces the list (what is followed
 * and in which order); cancelling (type 1) removes the games named, or all of them when none is.
 * A game's home page ("game_homes": game id -> cover, tab flags, share info and banners) answers
 * the game with those, and no tabs or banners for a game that has none.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.TreeMap;

public class GameArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/game/channels", r -> {
            JsonObject me = UserArea.currentUser(s, r);
            JsonArray followed = me == null ? new JsonArray() : follows(s, me);
            JsonArray groups = new JsonArray();
            JsonArray mine = new JsonArray();
            for (JsonElement id : followed) {
                JsonObject game = game(s, id.getAsString());
                if (game != null) mine.add(entry(game, "我的频道", true));
            }
            if (mine.size() > 0) groups.add(group("我的频道", null, mine));
            JsonArray hot = new JsonArray();
            TreeMap<String, JsonArray> byLetter = new TreeMap<>();
            for (JsonElement e : UserArea.list(s, "games")) {
                JsonObject game = e.getAsJsonObject();
                if (followed.contains(game.get("game_id"))) continue;
                if (game.has("hot") && game.get("hot").getAsBoolean()) hot.add(entry(game, "趋于主流", false));
                byLetter.computeIfAbsent(game.get("first_letter").getAsString(), k -> new JsonArray()).add(entry(game, "", false));
            }
            if (hot.size() > 0) groups.add(group("趋于主流", null, hot));
            byLetter.forEach((letter, games) -> groups.add(group("", letter, games)));
            return s.withUrls(groups);
        });
        s.serve("/api/game/sort", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            UserArea.map(s, "game_follows").add(me.get("uid").getAsString(), ids(s, r));
            return null;
        });
        s.serve("/api/game/follow", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonArray ids = ids(s, r);
            JsonArray followed = follows(s, me);
            if (!"1".equals(r.param("type", ""))) throw new StubServer.Refusal(400, "关注类型有误");
            if (ids.size() == 0) ids = followed.deepCopy();
            for (JsonElement id : ids) followed.remove(id);
            return null;
        });
        s.serve("/api/game/info", r -> {
            JsonObject game = game(s, r.param("game_id", ""));
            if (game == null) throw new StubServer.Refusal(404, "游戏不存在");
            JsonObject me = UserArea.currentUser(s, r);
            JsonObject home = UserArea.map(s, "game_homes").getAsJsonObject(game.get("game_id").getAsString());
            JsonObject info = entry(game, "", me != null && follows(s, me).contains(game.get("game_id")));
            JsonArray banner = new JsonArray();
            if (home != null) {
                for (String key : home.keySet()) {
                    if (key.equals("banner")) banner = home.getAsJsonArray(key);
                    else info.add(key, home.get(key));
                }
            }
            JsonObject o = new JsonObject();
            o.add("game_info", info);
            o.add("banner", banner);
            return s.withUrls(o);
        });
    }

    /** The user's followed game ids, in the user's order. */
    static JsonArray follows(StubServer s, JsonObject user) {
        JsonObject all = UserArea.map(s, "game_follows");
        String uid = user.get("uid").getAsString();
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    private static JsonObject game(StubServer s, String id) {
        for (JsonElement e : UserArea.list(s, "games")) {
            if (id.equals(e.getAsJsonObject().get("game_id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The game_ids parameter: known games, each once, in the order sent. */
    private static JsonArray ids(StubServer s, Request r) throws StubServer.Refusal {
        JsonArray ids = new JsonArray();
        for (String id : r.param("game_ids", "").split(",")) {
            id = id.trim();
            if (id.isEmpty() || ids.contains(new JsonPrimitive(id))) continue;
            if (game(s, id) == null) throw new StubServer.Refusal(404, "游戏不存在");
            ids.add(id);
        }
        return ids;
    }

    /** What the app sees of a game in a group. */
    private static JsonObject entry(JsonObject game, String category, boolean mine) {
        JsonObject o = game.deepCopy();
        o.remove("hot");
        o.addProperty("game_category", category);
        o.addProperty("is_my", mine);
        o.addProperty("follow_status", mine ? 1 : 0);
        return o;
    }

    private static JsonObject group(String category, String letter, JsonArray games) {
        JsonObject o = new JsonObject();
        o.addProperty("game_category", category);
        if (letter != null) o.addProperty("letter", letter);
        o.add("groupList", games);
        return o;
    }
}
