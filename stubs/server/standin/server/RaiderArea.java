/*
 * Part of the server stand-in: the old article and video detail (攻略详情, api/raider/*). The detail joins a stored
 * article or video article (ReadingArea.article) with its body (article_contents) or video sources (videos), its
 * author, its game with the game's download (seed-raiders.json "game_downloads"), the related items of the same game
 * and kind, and the signed-in user's solve vote, praise and collection. A solve vote (2 solved, 1 unsolved, 0 none)
 * is stored per user and article ("raider_solves"); the solved count is the number of "solved" votes. Praise and
 * collection set the same marks as the rest of the app ("praises", "collections").
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

public class RaiderArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/raider/detail", r -> detail(s, ReadingArea.article(s, r.param("art_id", "")), UserArea.currentUser(s, r)));
        s.serve("/api/raider/solve", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String artId = ReadingArea.text(ReadingArea.article(s, r.param("art_id", "")), "art_id");
            int type = r.intParam("type", 0);
            if (type < 0 || type > 2) throw new StubServer.Refusal(400, "无效的选择");
            JsonArray solves = UserArea.list(s, "raider_solves");
            String uid = ReadingArea.text(me, "uid");
            for (Iterator<JsonElement> it = solves.iterator(); it.hasNext(); ) {
                JsonObject v = it.next().getAsJsonObject();
                if (uid.equals(ReadingArea.text(v, "uid")) && artId.equals(ReadingArea.text(v, "relation_id"))) it.remove();
            }
            if (type != 0) {
                JsonObject v = new JsonObject();
                v.addProperty("uid", uid);
                v.addProperty("relation_id", artId);
                v.addProperty("type", type);
                solves.add(v);
            }
            JsonObject o = new JsonObject();
            o.addProperty("resolved_num", solved(s, artId));
            return o;
        });
        s.serve("/api/raider/collect", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String artId = ReadingArea.text(ReadingArea.article(s, r.param("relation_id", "")), "art_id");
            JsonArray marks = UserArea.list(s, "collections");
            boolean on = ActionArea.toggle(marks, ReadingArea.text(me, "uid"), artId, r.intParam("status", 0) == 1);
            JsonObject o = new JsonObject();
            o.addProperty("collection_id", artId);
            o.addProperty("is_collection", on ? 1 : 0);
            o.addProperty("collection_num", ActionArea.count(marks, artId));
            return o;
        });
        s.serve("/api/raider/praise", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String artId = ReadingArea.text(ReadingArea.article(s, r.param("relation_id", "")), "art_id");
            JsonArray marks = UserArea.list(s, "praises");
            boolean on = ActionArea.toggle(marks, ReadingArea.text(me, "uid"), artId, r.intParam("status", 0) == 1);
            JsonObject o = new JsonObject();
            o.addProperty("id", artId);
            o.addProperty("is_point", on ? 1 : 0);
            o.addProperty("point_praise", ActionArea.count(marks, artId));
            return o;
        });
    }

    private static int solved(StubServer s, String artId) {
        int n = 0;
        for (JsonElement e : UserArea.list(s, "raider_solves")) {
            JsonObject v = e.getAsJsonObject();
            if (artId.equals(ReadingArea.text(v, "relation_id")) && v.get("type").getAsInt() == 2) n++;
        }
        return n;
    }

    private static JsonElement detail(StubServer s, JsonObject art, JsonObject me) {
        String artId = ReadingArea.text(art, "art_id");
        String uid = me == null ? "" : ReadingArea.text(me, "uid");
        JsonObject o = art.deepCopy();
        o.remove("art_imgs");
        JsonObject video = UserArea.map(s, "videos").getAsJsonObject(artId);
        if (video != null) for (String key : video.keySet()) o.add(key, video.get(key));
        JsonObject body = UserArea.map(s, "article_contents").getAsJsonObject(artId);
        o.addProperty("content", body == null ? "<p>" + ReadingArea.text(art, "intro") + "</p>" : ReadingArea.text(body, "content"));
        if (body != null && body.has("tag_list")) o.add("tag_list", body.get("tag_list"));
        else if (!o.has("tag_list")) o.add("tag_list", new JsonArray());
        JsonObject author = UserArea.userById(s, ReadingArea.text(art, "user_id"));
        o.addProperty("nickname", author == null ? "" : ReadingArea.text(author, "nickname"));
        o.addProperty("head", author == null ? "" : ReadingArea.text(author, "head"));
        o.addProperty("sex", author == null ? "0" : ReadingArea.text(author, "sex"));
        o.addProperty("user_game_title", author == null ? "" : ReadingArea.text(author, "type_name"));
        o.addProperty("comment_count", String.valueOf(CommentArea.count(s, artId)));
        JsonArray praises = UserArea.list(s, "praises");
        o.addProperty("point_praise", String.valueOf(ActionArea.count(praises, artId)));
        o.addProperty("is_point", marked(praises, uid, artId) ? "1" : "0");
        o.addProperty("is_collection", marked(UserArea.list(s, "collections"), uid, artId) ? "1" : "0");
        o.addProperty("resolved_num", String.valueOf(solved(s, artId)));
        for (JsonElement e : UserArea.list(s, "raider_solves")) {
            JsonObject v = e.getAsJsonObject();
            if (!uid.isEmpty() && uid.equals(ReadingArea.text(v, "uid")) && artId.equals(ReadingArea.text(v, "relation_id"))) o.add("is_solve", v.get("type"));
        }
        String gameId = ReadingArea.text(art, "game_id");
        for (JsonElement e : UserArea.list(s, "games")) {
            JsonObject game = e.getAsJsonObject();
            if (!gameId.equals(ReadingArea.text(game, "game_id"))) continue;
            JsonObject info = game.deepCopy();
            JsonObject download = UserArea.map(s, "game_downloads").getAsJsonObject(gameId);
            if (download != null) for (String key : download.keySet()) info.add(key, download.get(key));
            o.add("game_info", info);
        }
        JsonObject share = new JsonObject();
        share.addProperty("share_title", ReadingArea.text(art, "title"));
        share.addProperty("share_desc", ReadingArea.text(art, "intro"));
        share.addProperty("share_icon", ReadingArea.text(art, "img_path"));
        share.addProperty("share_url", s.baseUrl() + "share/article/" + artId);
        o.add("share_info", share);
        // the other items of the same game and kind (video articles beside a video, articles beside an article)
        boolean isVideo = video != null;
        JsonArray all = new JsonArray();
        all.addAll(UserArea.list(s, "articles"));
        all.addAll(UserArea.list(s, "video_articles"));
        JsonArray related = new JsonArray();
        for (JsonElement e : all) {
            JsonObject other = e.getAsJsonObject();
            String otherId = ReadingArea.text(other, "art_id");
            if (artId.equals(otherId) || !gameId.equals(ReadingArea.text(other, "game_id"))) continue;
            if (isVideo != UserArea.map(s, "videos").has(otherId)) continue;
            JsonObject rel = other.deepCopy();
            rel.remove("art_imgs");
            rel.addProperty("resolved_num", String.valueOf(solved(s, otherId)));
            related.add(rel);
        }
        o.add("relation_art", related);
        return s.withUrls(o);
    }

    private static boolean marked(JsonArray marks, String uid, String id) {
        if (uid.isEmpty()) return false;
        for (JsonElement e : marks) {
            JsonObject m = e.getAsJsonObject();
            if (uid.equals(ReadingArea.text(m, "uid")) && id.equals(ReadingArea.text(m, "relation_id"))) return true;
        }
        return false;
    }
}
