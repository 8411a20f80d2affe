/*
 * Part of the server stand-in: reading an article or watching a video. The detail joins the stored article with its
 * body (article_contents), its author, the signed-in user's praise, collection, follow and shield
 * marks, the counts kept by ActionArea and CommentArea, the articles related to it and the courses
 * (文集) that include it. A shield is stored per user and a report (of any content) is stored; opening an article while signed
 * in records it in the user's history, with the time it was made.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReadingArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/article/detail", r -> {
            JsonObject art = article(s, r.param("art_id", ""));
            JsonObject me = UserArea.currentUser(s, r);
            return detail(s, art, me, r.param("course_id", ""));
        });
        s.serve("/api/article/shield", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject art = article(s, r.param("art_id", ""));
            ActionArea.toggle(UserArea.list(s, "shields"), text(me, "uid"), text(art, "art_id"), "1".equals(r.param("shield", "1")));
            return null;
        });
        // a report of a comment or reply (report_for 0/1), question (2), answer (3), article (4) or post (5)
        s.serve("/api/report/content", r -> report(s, r, r.intParam("report_for", 0)));
        s.serve("/api/report/question", r -> report(s, r, 2));
        s.serve("/api/report/answer", r -> report(s, r, 3));
        s.serve("/api/report/article", r -> report(s, r, 4));
        s.serve("/api/report/post", r -> report(s, r, 5));
        // a guest's reading is not recorded
        s.serve("/api/user/historyAdd", r -> {
            JsonObject me = UserArea.currentUser(s, r);
            if (me == null) return null;
            String artId = r.param("art_id", "");
            JsonArray history = UserArea.list(s, "history");
            int next = 1;
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject item = history.get(i).getAsJsonObject();
                next = Math.max(next, item.get("logId").getAsInt() + 1);
                // one record per article: opening it again moves it to now
                if (text(me, "uid").equals(text(item, "uid")) && artId.equals(text(item, "artId"))) history.remove(i);
            }
            JsonObject item = new JsonObject();
            item.addProperty("logId", next);
            item.addProperty("uid", text(me, "uid"));
            item.addProperty("artId", artId);
            item.addProperty("title", r.param("title", ""));
            item.addProperty("type", r.intParam("type", 1));
            item.addProperty("imgPath", r.param("img_path", ""));
            item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            item.addProperty("record_time", System.currentTimeMillis());
            history.add(item);
            for (int i = history.size() - 1; i > 0; i--) history.set(i, history.get(i - 1));
            history.set(0, item);
            return null;
        });
        // the courses that include an article
        s.serve("/api/course/ofArticle", r -> {
            String artId = r.param("articleId", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : UserArea.list(s, "courses")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.getAsJsonArray("art_ids").contains(new com.google.gson.JsonPrimitive(artId))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("courseId", text(c, "course_id"));
                item.addProperty("courseName", text(c, "course_name"));
                item.addProperty("courseIcon", text(c, "course_icon"));
                item.addProperty("articleCount", String.valueOf(c.getAsJsonArray("art_ids").size()));
                item.addProperty("browserNum", text(c, "browse_num"));
                out.add(item);
            }
            return s.withUrls(UserArea.page(out, r));
        });
        // a course's table of contents, in its order (sort 0) or reversed (sort 1)
        s.serve("/api/course/articles", r -> {
            JsonObject course = course(s, r.param("course_id", ""));
            if (course == null) throw new StubServer.Refusal(404, "文集不存在");
            JsonArray items = courseItems(s, course);
            if (r.intParam("sort", 0) == 1) {
                JsonArray reversed = new JsonArray();
                for (int i = items.size() - 1; i >= 0; i--) reversed.add(items.get(i));
                items = reversed;
            }
            return s.withUrls(UserArea.page(items, r));
        });
    }

    private static JsonObject report(StubServer s, Request r, int reportFor) throws StubServer.Refusal {
        JsonObject me = UserArea.requireUser(s, r);
        String relationId = r.param("relation_id", "");
        if (relationId.isEmpty()) throw new StubServer.Refusal(400, "举报的内容不存在");
        int type = r.intParam("type", 0);
        if (type == 0) throw new StubServer.Refusal(400, "未选择举报说明");
        if (reportFor == 4) article(s, relationId);
        JsonObject report = new JsonObject();
        report.addProperty("uid", text(me, "uid"));
        report.addProperty("report_for", reportFor);
        report.addProperty("relation_id", relationId);
        report.addProperty("type", type);
        report.addProperty("notes", r.param("notes", ""));
        UserArea.list(s, "reports").add(report);
        return null;
    }

    static JsonObject article(StubServer s, String artId) throws StubServer.Refusal {
        for (JsonElement e : UserArea.list(s, "articles")) {
            if (artId.equals(text(e.getAsJsonObject(), "art_id"))) return e.getAsJsonObject();
        }
        for (JsonElement e : UserArea.list(s, "video_articles")) {
            if (artId.equals(text(e.getAsJsonObject(), "art_id"))) return e.getAsJsonObject();
        }
        throw new StubServer.Refusal(1001, "内容不存在或已删除");
    }

    private static JsonObject detail(StubServer s, JsonObject art, JsonObject me, String courseId) {
        String artId = text(art, "art_id");
        String uid = me == null ? "" : text(me, "uid");
        JsonObject o = art.deepCopy();
        o.remove("art_imgs");
        // a video's sources (seed-video.json "videos")
        JsonObject video = UserArea.map(s, "videos").getAsJsonObject(artId);
        if (video != null) for (String key : video.keySet()) o.add(key, video.get(key));
        JsonObject author = UserArea.userById(s, text(art, "user_id"));
        o.addProperty("nickname", author == null ? "" : text(author, "nickname"));
        o.addProperty("head", author == null ? "" : text(author, "head"));
        o.addProperty("isDisplayCertifyIdentity", author != null && author.has("isDisplayUserCertifyIdentity") && author.get("isDisplayUserCertifyIdentity").getAsBoolean());
        o.addProperty("userCertifyName", author == null ? "" : text(author, "type_name"));
        o.addProperty("follow_status", UserArea.list(s, "follows").contains(pair(uid, text(art, "user_id"))) ? "1" : "0");
        JsonObject body = UserArea.map(s, "article_contents").getAsJsonObject(artId);
        o.addProperty("content", body == null ? "<p>" + text(art, "intro") + "</p>" : text(body, "content"));
        o.addProperty("headImgPath", body == null ? "" : text(body, "headImgPath"));
        if (body != null && body.has("tag_list")) o.add("tag_list", body.get("tag_list"));
        else if (!o.has("tag_list")) o.add("tag_list", new JsonArray());
        o.addProperty("comment_count", String.valueOf(CommentArea.count(s, artId)));
        JsonArray praises = UserArea.list(s, "praises");
        o.addProperty("point_praise", String.valueOf(ActionArea.count(praises, artId)));
        o.addProperty("is_point", marked(praises, uid, artId) ? "1" : "0");
        o.addProperty("is_collection", marked(UserArea.list(s, "collections"), uid, artId) ? "1" : "0");
        o.addProperty("shieldState", marked(UserArea.list(s, "shields"), uid, artId) ? "1" : "0");
        JsonArray pointUsers = new JsonArray();
        for (JsonElement e : praises) {
            JsonObject m = e.getAsJsonObject();
            if (!artId.equals(text(m, "relation_id"))) continue;
            JsonObject user = UserArea.userById(s, text(m, "uid"));
            JsonObject p = new JsonObject();
            p.addProperty("user_id", Integer.parseInt(text(m, "uid")));
            p.addProperty("head", user == null ? "" : text(user, "head"));
            pointUsers.add(p);
        }
        o.add("point_user_list", pointUsers);
        JsonObject share = new JsonObject();
        share.addProperty("share_title", text(art, "title"));
        share.addProperty("share_desc", text(art, "intro"));
        share.addProperty("share_icon", text(art, "img_path"));
        share.addProperty("share_url", s.baseUrl() + "share/article/" + artId);
        o.add("share_info", share);
        JsonArray related = new JsonArray();
        JsonArray all = new JsonArray();
        all.addAll(UserArea.list(s, "articles"));
        all.addAll(UserArea.list(s, "video_articles"));
        for (JsonElement e : all) {
            JsonObject other = e.getAsJsonObject();
            if (related.size() < 3 && !artId.equals(text(other, "art_id")) && text(art, "game_id").equals(text(other, "game_id"))) {
                JsonObject rel = other.deepCopy();
                rel.remove("art_imgs");
                related.add(rel);
            }
        }
        o.add("relation_art", related);
        JsonObject course = course(s, courseId);
        if (course != null && course.getAsJsonArray("art_ids").contains(new com.google.gson.JsonPrimitive(artId))) {
            o.addProperty("course_id", courseId);
            o.add("course_list", courseItems(s, course));
        }
        for (JsonElement e : UserArea.list(s, "courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.getAsJsonArray("art_ids").contains(new com.google.gson.JsonPrimitive(artId))) {
                JsonObject last = new JsonObject();
                last.addProperty("course_id", text(c, "course_id"));
                last.addProperty("course_name", text(c, "course_name"));
                o.add("last_course_info", last);
            }
        }
        return s.withUrls(o).getAsJsonObject();
    }

    static JsonObject course(StubServer s, String courseId) {
        for (JsonElement e : UserArea.list(s, "courses")) {
            if (courseId.equals(text(e.getAsJsonObject(), "course_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A course's articles as the app's AnthologyItemBean reads them, in the course's order. */
    static JsonArray courseItems(StubServer s, JsonObject course) {
        JsonArray items = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("art_ids")) {
            for (JsonElement e : UserArea.list(s, "articles")) {
                JsonObject art = e.getAsJsonObject();
                if (!id.getAsString().equals(text(art, "art_id"))) continue;
                JsonObject item = new JsonObject();
                for (String f : new String[]{"art_id", "title", "user_id", "intro", "img_path"}) item.addProperty(f, text(art, f));
                item.addProperty("type", text(art, "type"));
                JsonObject author = UserArea.userById(s, text(art, "user_id"));
                item.addProperty("nickname", author == null ? "" : text(author, "nickname"));
                item.addProperty("point_praise", String.valueOf(ActionArea.count(UserArea.list(s, "praises"), text(art, "art_id"))));
                item.addProperty("comment_count", String.valueOf(CommentArea.count(s, text(art, "art_id"))));
                item.addProperty("show_img_type", text(art, "img_path").isEmpty() ? 0 : 3);
                item.addProperty("courseId", text(course, "course_id"));
                items.add(item);
            }
        }
        return items;
    }

    private static boolean marked(JsonArray marks, String uid, String id) {
        if (uid.isEmpty()) return false;
        for (JsonElement e : marks) {
            JsonObject m = e.getAsJsonObject();
            if (uid.equals(text(m, "uid")) && id.equals(text(m, "relation_id"))) return true;
        }
        return false;
    }

    private static JsonObject pair(String uid, String userId) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("user_id", userId);
        return o;
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
