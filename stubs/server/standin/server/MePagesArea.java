/*
 * Part of the server stand-in: the pages opened from the Me tab. Favourites list what the user
 * collected (the collect marks ActionArea keeps) among the stored articles (type 0, with their read,
 * comment and praise counts) and posts (type 2), filtered by game; my posts and my creations list the user's own posts and articles (with the same counts);
 * feedback is stored; an invite code is redeemed once; history records what a user opened
 * (record(), for the calls that open content) and UserArea lists it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MePagesArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/collection/list", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String gameId = r.param("game_id", "0");
            JsonArray out = new JsonArray();
            for (JsonObject item : collected(s, uid(me), r.intParam("type", 0))) {
                if (gameId.isEmpty() || "0".equals(gameId) || gameId.equals(text(item, "game_id"))) {
                    out.add(r.intParam("type", 0) == 2 ? FeedArea.post(s, item, uid(me)) : counted(s, FeedArea.article(s, item)));
                }
            }
            return UserArea.page(out, r);
        });
        s.serve("/api/collection/games", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            return games(collected(s, uid(me), r.intParam("type", 0)));
        });
        s.serve("/api/user/posts", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String gameId = r.param("game_id", "");
            List<JsonObject> mine = new ArrayList<>();
            JsonArray list = new JsonArray();
            for (JsonElement e : UserArea.list(s, "posts")) {
                JsonObject post = e.getAsJsonObject();
                if (!uid(me).equals(text(post, "user_id"))) continue;
                mine.add(post);
                if (gameId.isEmpty() || gameId.equals(text(post, "game_id"))) list.add(FeedArea.post(s, post, uid(me)));
            }
            JsonArray gameList = new JsonArray();
            for (JsonElement e : games(mine)) {
                JsonObject game = new JsonObject();
                game.addProperty("gameId", text(e.getAsJsonObject(), "game_id"));
                game.addProperty("gameName", text(e.getAsJsonObject(), "title"));
                game.addProperty("title", text(e.getAsJsonObject(), "title"));
                gameList.add(game);
            }
            JsonObject head = new JsonObject();
            head.add("gameList", gameList);
            JsonObject o = new JsonObject();
            o.add("obj", head);
            o.add("list", UserArea.page(list, r));
            return o;
        });
        s.serve("/api/user/creations", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String gameId = r.param("game_id", "0");
            List<JsonObject> mine = new ArrayList<>();
            List<JsonObject> shown = new ArrayList<>();
            for (JsonElement e : UserArea.list(s, "articles")) {
                JsonObject art = e.getAsJsonObject();
                if (!uid(me).equals(text(art, "user_id"))) continue;
                mine.add(art);
                if (gameId.isEmpty() || "0".equals(gameId) || gameId.equals(text(art, "game_id"))) shown.add(art);
            }
            // sort 1: newest first, else oldest first
            boolean newest = r.intParam("sort", 0) == 1;
            shown.sort((a, b) -> (newest ? -1 : 1) * Long.compare(Long.parseLong(text(a, "release_time")), Long.parseLong(text(b, "release_time"))));
            JsonArray list = new JsonArray();
            for (JsonObject art : shown) list.add(counted(s, FeedArea.article(s, art)));
            JsonObject head = new JsonObject();
            head.add("game_list", games(mine));
            JsonObject o = new JsonObject();
            o.add("obj", head);
            o.add("list", UserArea.page(list, r));
            return o;
        });
        s.serve("/api/feedback/submit", r -> {
            JsonObject me = UserArea.currentUser(s, r);
            String content = r.param("content", "").trim();
            if (content.isEmpty() && r.param("imgs", "").isEmpty()) throw new StubServer.Refusal(400, "请输入反馈内容");
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", me == null ? "" : uid(me));
            feedback.addProperty("content", content);
            feedback.addProperty("imgs", r.param("imgs", ""));
            UserArea.list(s, "feedbacks").add(feedback);
            return null;
        });
        s.serve("/api/user/exchangeCode", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String code = r.param("code", "").trim();
            if (code.isEmpty()) throw new StubServer.Refusal(400, "请输入邀请码");
            for (JsonElement e : UserArea.list(s, "invite_codes")) {
                JsonObject invite = e.getAsJsonObject();
                if (!code.equalsIgnoreCase(text(invite, "code"))) continue;
                if (!text(invite, "used_by").isEmpty()) throw new StubServer.Refusal(400, "该邀请码已被使用");
                invite.addProperty("used_by", uid(me));
                me.addProperty("is_show_exchange_code", 0);
                JsonObject o = new JsonObject();
                o.addProperty("code", text(invite, "code"));
                return o;
            }
            throw new StubServer.Refusal(400, "邀请码无效");
        });
    }

    /** Records that the signed-in user opened an article (type 1, or 2 for a video); the newest first in the history. */
    static void record(StubServer s, Request r, JsonObject art) {
        JsonObject me = UserArea.currentUser(s, r);
        if (me == null || art == null) return;
        JsonArray history = UserArea.list(s, "history");
        int logId = 0;
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject item = history.get(i).getAsJsonObject();
            logId = Math.max(logId, item.get("logId").getAsInt());
            if (uid(me).equals(text(item, "uid")) && text(art, "art_id").equals(text(item, "artId"))) history.remove(i);
        }
        JsonObject item = new JsonObject();
        item.addProperty("logId", logId + 1);
        item.addProperty("uid", uid(me));
        item.addProperty("artId", text(art, "art_id"));
        item.addProperty("title", text(art, "title"));
        item.addProperty("type", art.has("type") ? art.get("type").getAsInt() : 1);
        item.addProperty("imgPath", text(art, "img_path"));
        item.addProperty("time", "");
        item.addProperty("record_time", System.currentTimeMillis());
        JsonArray reordered = new JsonArray();
        reordered.add(item);
        reordered.addAll(history);
        while (history.size() > 0) history.remove(0);
        history.addAll(reordered);
    }

    /** An article with its read, comment and praise counts, counted from what is stored: its readers are the users whose history holds it. */
    private static JsonObject counted(StubServer s, JsonObject art) {
        int reads = 0;
        for (JsonElement e : UserArea.list(s, "history")) if (text(art, "art_id").equals(text(e.getAsJsonObject(), "artId"))) reads++;
        art.addProperty("click_num", String.valueOf(reads));
        art.addProperty("comment_count", String.valueOf(CommentArea.count(s, text(art, "art_id"))));
        art.addProperty("only_comment_cnt", String.valueOf(CommentArea.comments(s, text(art, "art_id"))));
        art.addProperty("point_praise", String.valueOf(ActionArea.count(UserArea.list(s, "praises"), text(art, "art_id"))));
        return art;
    }

    /** The articles (type 0) or posts (type 2) the user collected, latest collected first. */
    private static List<JsonObject> collected(StubServer s, String uid, int type) {
        String idField = type == 2 ? "invi_id" : "art_id";
        JsonArray store = UserArea.list(s, type == 2 ? "posts" : "articles");
        List<JsonObject> out = new ArrayList<>();
        JsonArray marks = UserArea.list(s, "collections");
        for (int i = marks.size() - 1; i >= 0; i--) {
            JsonObject m = marks.get(i).getAsJsonObject();
            if (!uid.equals(text(m, "uid"))) continue;
            for (JsonElement e : store) {
                if (text(e.getAsJsonObject(), idField).equals(text(m, "relation_id"))) out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The games of the items, once each, as {title, game_id}. */
    static JsonArray games(List<JsonObject> items) {
        JsonArray games = new JsonArray();
        for (JsonObject item : items) {
            JsonObject game = new JsonObject();
            game.addProperty("title", text(item, "game_name"));
            game.addProperty("game_id", text(item, "game_id"));
            if (!games.contains(game)) games.add(game);
        }
        return games;
    }

    private static String uid(JsonObject user) {
        return text(user, "uid");
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
