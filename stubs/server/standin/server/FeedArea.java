/*
 * Part of the server stand-in: the home feeds. The recommend feed lists the stored articles,
 * newest first, under a header of banners and the latest articles; the follow feed lists the
 * articles and posts of the users the signed-in user follows, with users to follow besides. An
 * item a user dismisses leaves the feeds for that user. A game's news feed lists that game's
 * articles (type 1) and posts (type 2), newest first, under the game's id. Follows are the pairs UserArea keeps.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FeedArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/feed/recommend", r -> {
            String uid = uid(UserArea.currentUser(s, r));
            List<JsonObject> articles = newestFirst(UserArea.list(s, "articles"), "release_time");
            JsonArray items = new JsonArray();
            for (JsonObject art : articles) {
                if (!dismissed(s, uid, text(art, "art_id"), 1)) items.add(article(s, art));
            }
            JsonArray latest = new JsonArray();
            for (int i = 0; i < Math.min(3, articles.size()); i++) latest.add(article(s, articles.get(i)));
            JsonObject discover = new JsonObject();
            discover.add("ad_list", s.withUrls(UserArea.list(s, "banners")));
            discover.add("latest_art", latest);
            JsonObject o = new JsonObject();
            o.add("obj", discover);
            o.add("list", UserArea.page(items, r));
            return o;
        });
        s.serve("/api/feed/follow", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            List<String> followed = followed(s, uid(me));
            List<JsonObject> feed = new ArrayList<>();
            for (JsonElement e : UserArea.list(s, "articles")) {
                JsonObject art = e.getAsJsonObject();
                if (!followed.contains(text(art, "user_id")) || dismissed(s, uid(me), text(art, "art_id"), 1)) continue;
                JsonObject item = item(1, text(art, "art_id"), text(art, "release_time"));
                item.add("art_data", article(s, art));
                feed.add(item);
            }
            for (JsonElement e : UserArea.list(s, "posts")) {
                JsonObject post = e.getAsJsonObject();
                if (!followed.contains(text(post, "user_id")) || dismissed(s, uid(me), text(post, "invi_id"), 2)) continue;
                JsonObject item = item(2, text(post, "invi_id"), text(post, "time"));
                item.add("inv_data", post(s, post, uid(me)));
                feed.add(item);
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : newestFirst(feed, "time")) {
                item.remove("time");
                items.add(item);
            }
            JsonObject users = new JsonObject();
            users.addProperty("follow_count", followed.size());
            users.add("hq_list", users(s, me, true));
            JsonObject o = new JsonObject();
            o.add("obj", users);
            o.add("list", UserArea.page(items, r));
            return o;
        });
        s.serve("/api/feed/news", r -> {
            String gameId = r.param("game_id", "");
            String uid = uid(UserArea.currentUser(s, r));
            List<JsonObject> feed = new ArrayList<>();
            for (JsonElement e : UserArea.list(s, "articles")) {
                JsonObject art = e.getAsJsonObject();
                if (!gameId.equals(text(art, "game_id")) || dismissed(s, uid, text(art, "art_id"), 1)) continue;
                JsonObject item = item(1, text(art, "art_id"), text(art, "release_time"));
                item.add("art_data", article(s, art));
                feed.add(item);
            }
            for (JsonElement e : UserArea.list(s, "posts")) {
                JsonObject post = e.getAsJsonObject();
                if (!gameId.equals(text(post, "game_id")) || dismissed(s, uid, text(post, "invi_id"), 2)) continue;
                JsonObject item = item(2, text(post, "invi_id"), text(post, "time"));
                item.add("inv_data", post(s, post, uid));
                feed.add(item);
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : newestFirst(feed, "time")) {
                item.remove("time");
                items.add(item);
            }
            JsonObject game = new JsonObject();
            game.addProperty("game_id", gameId);
            JsonObject o = new JsonObject();
            o.add("obj", game);
            o.add("list", UserArea.page(items, r));
            return o;
        });
        s.serve("/api/feed/dismiss", r -> {
            String dataId = r.param("data_id", "");
            if (dataId.isEmpty()) throw new StubServer.Refusal(400, "内容不存在");
            String uid = uid(UserArea.currentUser(s, r));
            int type = r.intParam("type", 1);
            if (!dismissed(s, uid, dataId, type)) {
                JsonObject d = new JsonObject();
                d.addProperty("uid", uid);
                d.addProperty("data_id", dataId);
                d.addProperty("type", type);
                UserArea.list(s, "dismissed").add(d);
            }
            return null;
        });
        s.serve("/api/feed/users", r -> UserArea.page(users(s, UserArea.currentUser(s, r), false), r));
        s.serve("/api/feed/goodUsers", r -> UserArea.page(users(s, UserArea.currentUser(s, r), true), r));
        s.serve("/api/feed/followUsers", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            List<String> ids = new ArrayList<>();
            for (String id : r.param("user_ids", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject user = UserArea.userById(s, id.trim());
                if (user == null) throw new StubServer.Refusal(404, "用户不存在");
                if (uid(user).equals(uid(me))) throw new StubServer.Refusal(400, "不能关注自己");
                ids.add(uid(user));
            }
            if (ids.isEmpty()) throw new StubServer.Refusal(400, "请选择要关注的用户");
            List<String> followed = followed(s, uid(me));
            for (String id : ids) {
                if (followed.contains(id)) continue;
                JsonObject pair = new JsonObject();
                pair.addProperty("uid", uid(me));
                pair.addProperty("user_id", id);
                UserArea.list(s, "follows").add(pair);
                followed.add(id);
            }
            return null;
        });
    }

    /** An article as the app reads it: its author's nickname added, stored files as addresses. */
    static JsonObject article(StubServer s, JsonObject art) {
        JsonObject o = s.withUrls(art).getAsJsonObject();
        JsonObject author = UserArea.userById(s, text(art, "user_id"));
        o.addProperty("nickname", author == null ? "" : text(author, "nickname"));
        if (art.has("art_imgs")) {
            JsonArray imgs = new JsonArray();
            for (JsonElement img : art.getAsJsonArray("art_imgs")) imgs.add(s.baseUrl() + img.getAsString());
            o.add("art_imgs", imgs);
        }
        return o;
    }

    /** A post as the app reads it: its author, the signed-in user's praise, the praise and comment counts and its share. */
    static JsonObject post(StubServer s, JsonObject post, String uid) {
        JsonObject o = post.deepCopy();
        JsonObject author = UserArea.userById(s, text(post, "user_id"));
        if (author != null) {
            o.addProperty("nickname", text(author, "nickname"));
            o.addProperty("user_head", text(author, "head"));
            o.addProperty("type_name", text(author, "type_name"));
        }
        o.addProperty("follow_status", 1);
        int praises = 0;
        boolean mine = false;
        for (JsonElement e : UserArea.list(s, "praises")) {
            JsonObject m = e.getAsJsonObject();
            if (!text(post, "invi_id").equals(text(m, "relation_id"))) continue;
            praises++;
            mine |= uid.equals(text(m, "uid"));
        }
        o.addProperty("point_praise", praises);
        o.addProperty("is_point", mine ? 1 : 0);
        o.addProperty("reply_num", CommunityArea.intOf(post, "reply_num") + CommunityArea.comments(s, text(post, "invi_id")));
        o.add("share_info", CommunityArea.share(s, post));
        return s.withUrls(o).getAsJsonObject();
    }

    private static JsonObject item(int type, String dataId, String time) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("data_id", dataId);
        item.addProperty("time", time);
        return item;
    }

    /** The other users, with whether the user follows them; unfollowedOnly leaves out those followed. */
    private static JsonArray users(StubServer s, JsonObject me, boolean unfollowedOnly) {
        List<String> followed = me == null ? new ArrayList<>() : followed(s, uid(me));
        JsonArray out = new JsonArray();
        for (JsonElement e : UserArea.list(s, "users")) {
            JsonObject user = e.getAsJsonObject();
            if (me != null && uid(user).equals(uid(me))) continue;
            boolean follows = followed.contains(uid(user));
            if (unfollowedOnly && follows) continue;
            JsonObject o = new JsonObject();
            o.addProperty("user_id", uid(user));
            o.addProperty("nickname", text(user, "nickname"));
            o.addProperty("head", text(user, "head"));
            o.addProperty("type_name", text(user, "type_name"));
            o.addProperty("is_show_title", text(user, "type_name").isEmpty() ? 0 : 1);
            o.addProperty("follow_status", follows ? 1 : 0);
            out.add(o);
        }
        return s.withUrls(out).getAsJsonArray();
    }

    private static List<String> followed(StubServer s, String uid) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : UserArea.list(s, "follows")) {
            if (uid.equals(text(e.getAsJsonObject(), "uid"))) ids.add(text(e.getAsJsonObject(), "user_id"));
        }
        return ids;
    }

    private static boolean dismissed(StubServer s, String uid, String dataId, int type) {
        for (JsonElement e : UserArea.list(s, "dismissed")) {
            JsonObject d = e.getAsJsonObject();
            if (uid.equals(text(d, "uid")) && dataId.equals(text(d, "data_id")) && type == d.get("type").getAsInt()) return true;
        }
        return false;
    }

    private static List<JsonObject> newestFirst(Iterable<? extends JsonElement> all, String timeField) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Long.compare(time(b, timeField), time(a, timeField)));
        return list;
    }

    private static long time(JsonObject o, String field) {
        String t = text(o, field);
        return t.isEmpty() ? 0 : Long.parseLong(t);
    }

    private static String uid(JsonObject user) {
        return user == null ? "" : text(user, "uid");
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
