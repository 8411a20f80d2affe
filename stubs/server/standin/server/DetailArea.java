/*
 * Part of the server stand-in: the detail of an article or video (api/article/*), as the detail
 * screens read it. The detail is built from the stored article (seed "articles", and the video
 * items of seed-video.json "video_articles"), its author, its video sources ("videos"), the
 * comments stored by CommentArea, the praise and collection marks of ActionArea and the current
 * user's follows. Shielding is a per-user toggle; a report is stored. The app adds an opened
 * detail to the signed-in user's browse history (api/user/historyAdd).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DetailArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/article/detail", r -> {
            JsonObject art = article(s, r.param("art_id", ""));
            JsonObject me = UserArea.currentUser(s, r);
            String id = text(art, "art_id");
            JsonObject o = art.deepCopy();
            JsonObject video = UserArea.map(s, "videos").getAsJsonObject(id);
            if (video != null) for (String key : video.keySet()) o.add(key, video.get(key));
            JsonObject author = UserArea.userById(s, text(art, "user_id"));
            o.addProperty("nickname", author == null ? "" : text(author, "nickname"));
            o.addProperty("head", author == null ? "" : text(author, "head"));
            o.addProperty("isDisplayCertifyIdentity", author != null && author.has("isDisplayUserCertifyIdentity") && author.get("isDisplayUserCertifyIdentity").getAsBoolean());
            o.addProperty("userCertifyName", author == null ? "" : text(author, "type_name"));
            String uid = me == null ? "" : text(me, "uid");
            o.addProperty("follow_status", me != null && has(UserArea.list(s, "follows"), "uid", uid, "user_id", text(art, "user_id")) ? "1" : "0");
            int comments = 0;
            for (JsonElement e : UserArea.list(s, "comments")) if (id.equals(text(e.getAsJsonObject(), "relation_id"))) comments++;
            for (JsonElement e : UserArea.list(s, "comment_replies")) if (id.equals(text(e.getAsJsonObject(), "relation_id"))) comments++;
            o.addProperty("comment_count", String.valueOf(comments));
            JsonArray praises = UserArea.list(s, "praises");
            o.addProperty("is_point", has(praises, "uid", uid, "relation_id", id) ? "1" : "0");
            o.addProperty("point_praise", String.valueOf(ActionArea.count(praises, id)));
            o.addProperty("is_collection", has(UserArea.list(s, "collections"), "uid", uid, "relation_id", id) ? "1" : "0");
            o.addProperty("shieldState", has(UserArea.list(s, "shields"), "uid", uid, "art_id", id) ? "1" : "0");
            JsonArray pointUsers = new JsonArray();
            for (int i = praises.size() - 1; i >= 0; i--) {
                JsonObject mark = praises.get(i).getAsJsonObject();
                JsonObject user = id.equals(text(mark, "relation_id")) ? UserArea.userById(s, text(mark, "uid")) : null;
                if (user == null) continue;
                JsonObject p = new JsonObject();
                p.addProperty("user_id", Integer.parseInt(text(user, "uid")));
                p.addProperty("head", text(user, "head"));
                pointUsers.add(p);
            }
            o.add("point_user_list", pointUsers);
            JsonObject share = new JsonObject();
            share.addProperty("share_title", text(art, "title"));
            share.addProperty("share_desc", text(art, "intro"));
            share.addProperty("share_icon", text(art, "img_path"));
            share.addProperty("share_url", s.baseUrl() + "share/article/" + id);
            o.add("share_info", share);
            // the other items of the same game and kind, newest first
            JsonArray related = new JsonArray();
            for (JsonElement e : all(s)) {
                JsonObject other = e.getAsJsonObject();
                if (!id.equals(text(other, "art_id")) && text(art, "game_id").equals(text(other, "game_id"))
                        && text(art, "type").equals(text(other, "type"))) related.add(other);
            }
            o.add("relation_art", related);
            return s.withUrls(o);
        });
        s.serve("/api/article/shield", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String id = text(article(s, r.param("art_id", "")), "art_id");
            JsonArray shields = UserArea.list(s, "shields");
            for (int i = shields.size() - 1; i >= 0; i--) {
                JsonObject m = shields.get(i).getAsJsonObject();
                if (text(me, "uid").equals(text(m, "uid")) && id.equals(text(m, "art_id"))) shields.remove(i);
            }
            boolean on = "1".equals(r.param("status", "1"));
            if (on) {
                JsonObject m = new JsonObject();
                m.addProperty("uid", text(me, "uid"));
                m.addProperty("art_id", id);
                shields.add(m);
            }
            JsonObject o = new JsonObject();
            o.addProperty("shieldState", on ? "1" : "0");
            return o;
        });
        s.serve("/api/article/report", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject report = new JsonObject();
            report.addProperty("uid", text(me, "uid"));
            report.addProperty("art_id", text(article(s, r.param("art_id", "")), "art_id"));
            report.addProperty("reply_id", r.param("reply_id", ""));
            report.addProperty("type", r.intParam("type", 0));
            report.addProperty("content", r.param("content", ""));
            UserArea.list(s, "reports").add(report);
            return report;
        });
        // nothing is kept for a visitor who has not signed in
        s.serve("/api/user/historyAdd", r -> {
            JsonObject me = UserArea.currentUser(s, r);
            if (me == null) return null;
            JsonObject o = new JsonObject();
            o.addProperty("art_id", text(article(s, r.param("art_id", "")), "art_id"));
            o.addProperty("title", r.param("title", ""));
            o.addProperty("type", r.intParam("type", 0));
            o.addProperty("img_path", r.param("img_path", ""));
            remember(s, text(me, "uid"), o);
            return null;
        });
    }

    /** Puts the item at the head of the user's browse history, once. */
    private static void remember(StubServer s, String uid, JsonObject art) {
        JsonArray history = UserArea.list(s, "history");
        int logId = 0;
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject h = history.get(i).getAsJsonObject();
            logId = Math.max(logId, h.get("logId").getAsInt());
            if (uid.equals(text(h, "uid")) && text(art, "art_id").equals(text(h, "artId"))) history.remove(i);
        }
        JsonObject h = new JsonObject();
        h.addProperty("logId", logId + 1);
        h.addProperty("uid", uid);
        h.addProperty("artId", text(art, "art_id"));
        h.addProperty("title", text(art, "title"));
        h.addProperty("type", art.get("type").getAsInt());
        h.addProperty("imgPath", text(art, "img_path"));
        h.addProperty("time", "");
        h.addProperty("record_time", System.currentTimeMillis());
        history.add(h);
    }

    private static JsonArray all(StubServer s) {
        JsonArray all = new JsonArray();
        all.addAll(UserArea.list(s, "articles"));
        all.addAll(UserArea.list(s, "video_articles"));
        return all;
    }

    private static JsonObject article(StubServer s, String id) throws StubServer.Refusal {
        for (JsonElement e : all(s)) {
            if (!id.isEmpty() && id.equals(text(e.getAsJsonObject(), "art_id"))) return e.getAsJsonObject();
        }
        throw new StubServer.Refusal(1001, "内容不存在或已删除");
    }

    private static boolean has(JsonArray marks, String f1, String v1, String f2, String v2) {
        for (JsonElement e : marks) {
            JsonObject m = e.getAsJsonObject();
            if (v1.equals(text(m, f1)) && v2.equals(text(m, f2))) return true;
        }
        return false;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
