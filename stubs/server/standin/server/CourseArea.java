/*
 * Part of the server stand-in: the signed-in user's courses (文集), on the store key `courses` that
 * ReadingArea reads. My courses list the user's own, newest first; one is created (an empty name is
 * refused) or edited by its owner; some or all are deleted; an article (or a post) is included into
 * or removed from one, and the include list marks the courses that hold a given article.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;

public class CourseArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/course/mine", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonArray out = new JsonArray();
            for (JsonObject c : mine(s, ReadingArea.text(me, "uid"))) out.add(item(s, c, null));
            return UserArea.page(out, r);
        });
        s.serve("/api/course/includeList", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String artId = r.param("art_id", "");
            JsonArray out = new JsonArray();
            for (JsonObject c : mine(s, ReadingArea.text(me, "uid"))) out.add(item(s, c, artId));
            return UserArea.page(out, r);
        });
        // type 1 deletes all of the user's courses, otherwise those in course_ids
        s.serve("/api/course/delete", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            boolean all = r.intParam("type", 0) == 1;
            List<String> ids = Arrays.asList(r.param("course_ids", "").split(","));
            JsonArray courses = UserArea.list(s, "courses");
            for (int i = courses.size() - 1; i >= 0; i--) {
                JsonObject c = courses.get(i).getAsJsonObject();
                if (!ReadingArea.text(me, "uid").equals(ReadingArea.text(c, "user_id"))) continue;
                if (all || ids.contains(ReadingArea.text(c, "course_id"))) courses.remove(i);
            }
            return null;
        });
        // an empty course_id creates a course, otherwise the user's course is edited
        s.serve("/api/course/save", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String name = r.param("course_name", "").trim();
            if (name.isEmpty()) throw new StubServer.Refusal(400, "请输入文集名称");
            if (r.param("game_id", "").isEmpty()) throw new StubServer.Refusal(400, "请选择游戏");
            String courseId = r.param("course_id", "");
            JsonObject c;
            if (courseId.isEmpty()) {
                int next = 1;
                for (JsonElement e : UserArea.list(s, "courses")) {
                    next = Math.max(next, Integer.parseInt(ReadingArea.text(e.getAsJsonObject(), "course_id")) + 1);
                }
                c = new JsonObject();
                c.addProperty("course_id", String.valueOf(next));
                c.addProperty("user_id", ReadingArea.text(me, "uid"));
                c.add("art_ids", new JsonArray());
                c.addProperty("browse_num", "0");
                c.addProperty("type", "1");
                UserArea.list(s, "courses").add(c);
            } else {
                c = own(s, me, courseId);
            }
            c.addProperty("course_name", name);
            c.addProperty("course_intro", r.param("course_intro", ""));
            c.addProperty("course_icon", r.param("course_icon", ""));
            c.addProperty("game_id", r.param("game_id", ""));
            return item(s, c, null);
        });
        // include 1 adds the article (is_posts 1: the post) to the user's course, include 0 removes it
        s.serve("/api/course/include", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject c = own(s, me, r.param("course_id", ""));
            boolean posts = r.intParam("is_posts", 0) == 1;
            String artId = r.param("art_id", "");
            if (!posts) ReadingArea.article(s, artId);
            String key = posts ? "post_ids" : "art_ids";
            if (!c.has(key)) c.add(key, new JsonArray());
            JsonArray ids = c.getAsJsonArray(key);
            ids.remove(new JsonPrimitive(artId));
            if (r.intParam("include", 1) == 1) ids.add(artId);
            return item(s, c, artId);
        });
    }

    private static List<JsonObject> mine(StubServer s, String uid) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : UserArea.list(s, "courses")) {
            JsonObject c = e.getAsJsonObject();
            if (uid.equals(ReadingArea.text(c, "user_id"))) out.add(0, c);
        }
        return out;
    }

    private static JsonObject own(StubServer s, JsonObject me, String courseId) throws StubServer.Refusal {
        JsonObject c = ReadingArea.course(s, courseId);
        if (c == null) throw new StubServer.Refusal(404, "文集不存在");
        if (!ReadingArea.text(me, "uid").equals(ReadingArea.text(c, "user_id"))) throw new StubServer.Refusal(403, "不是你的文集");
        return c;
    }

    /** A course as the app's TopicBean reads it; with artId, is_include_art marks whether it holds that article or post. */
    private static JsonObject item(StubServer s, JsonObject c, String artId) {
        JsonObject o = s.withUrls(c).getAsJsonObject();
        JsonObject author = UserArea.userById(s, ReadingArea.text(c, "user_id"));
        o.addProperty("nickname", author == null ? "" : ReadingArea.text(author, "nickname"));
        o.addProperty("game_name", SearchArea.gameName(s, ReadingArea.text(c, "game_id")));
        o.addProperty("art_count", String.valueOf(c.getAsJsonArray("art_ids").size()));
        if (artId != null) {
            JsonPrimitive id = new JsonPrimitive(artId);
            boolean in = c.getAsJsonArray("art_ids").contains(id) || (c.has("post_ids") && c.getAsJsonArray("post_ids").contains(id));
            o.addProperty("is_include_art", in ? 1 : 0);
        }
        return o;
    }
}
