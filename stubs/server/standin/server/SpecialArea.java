/*
 * Part of the server stand-in: specials (专题), which gather courses (文集, the "courses" of
 * seed-reading.json) under one head. A special's detail counts one more view each time it is opened.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SpecialArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        // obj: the special as SpecialInfoBean; list: its courses, each with its articles (SpecialItemBean)
        s.serve("/api/special/detail", r -> {
            JsonObject special = special(s, r.param("sub_id", ""));
            if (special == null) throw new StubServer.Refusal(404, "专题不存在");
            special.addProperty("click_num", String.valueOf(Integer.parseInt(ReadingArea.text(special, "click_num")) + 1));
            JsonObject head = new JsonObject();
            for (String f : new String[]{"sub_name", "sub_icon", "sub_intro", "type", "user_id", "game_id", "click_num"}) {
                head.addProperty(f, ReadingArea.text(special, f));
            }
            JsonObject author = UserArea.userById(s, ReadingArea.text(special, "user_id"));
            head.addProperty("nickname", author == null ? "" : ReadingArea.text(author, "nickname"));
            head.addProperty("head", author == null ? "" : ReadingArea.text(author, "head"));
            head.addProperty("is_write", author != null && "2".equals(ReadingArea.text(author, "is_write")) ? "1" : "0");
            head.addProperty("game_name", gameName(s, ReadingArea.text(special, "game_id")));
            JsonArray items = new JsonArray();
            for (JsonElement id : special.getAsJsonArray("course_ids")) {
                JsonObject course = ReadingArea.course(s, id.getAsString());
                if (course == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("title", ReadingArea.text(course, "course_name"));
                item.addProperty("course_id", ReadingArea.text(course, "course_id"));
                JsonArray data = new JsonArray();
                for (JsonElement e : ReadingArea.courseItems(s, course)) {
                    JsonObject art = e.getAsJsonObject();
                    JsonObject d = new JsonObject();
                    d.addProperty("img_url", ReadingArea.text(art, "img_path"));
                    d.addProperty("title", ReadingArea.text(art, "title"));
                    d.addProperty("art_id", ReadingArea.text(art, "art_id"));
                    d.addProperty("type", ReadingArea.text(art, "type"));
                    data.add(d);
                }
                item.add("data", data);
                items.add(item);
            }
            head.addProperty("art_count", String.valueOf(artCount(s, special)));
            JsonObject share = new JsonObject();
            share.addProperty("share_title", ReadingArea.text(special, "sub_name"));
            share.addProperty("share_desc", ReadingArea.text(special, "sub_intro"));
            share.addProperty("share_icon", ReadingArea.text(special, "sub_icon"));
            share.addProperty("share_url", s.baseUrl() + "share/special/" + ReadingArea.text(special, "sub_id"));
            head.add("share_info", share);
            JsonObject out = new JsonObject();
            out.add("obj", s.withUrls(head));
            out.add("list", s.withUrls(items));
            return out;
        });
        // a course: obj its head (opening page 1 counts a view; its type, the course's own: 1 catalogue order, 0 article cards), list its articles in order (sort 1: reversed)
        s.serve("/api/course/detail", r -> courseDetail(s, r, false));
        // the same for its author's own page, each article as {type 1, data_id, art_data}
        s.serve("/api/course/myDetail", r -> courseDetail(s, r, true));
        s.serve("/api/course/remove", r -> {
            JsonObject course = ownCourse(s, r);
            if (!course.getAsJsonArray("art_ids").remove(new com.google.gson.JsonPrimitive(r.param("data_id", "")))) throw new StubServer.Refusal(404, "文集中没有这篇内容");
            return null;
        });
        s.serve("/api/special/footer", r -> UserArea.list(s, "special_footers"));
        // a tag (from the tag_list of the articles' bodies): obj the tag with its counts and related tags;
        // list its articles, newest first (sortType 1: most praised first), after a row of their authors on page 1
        s.serve("/api/tag/detail", r -> {
            String tagId = r.param("tagID", "");
            JsonObject tag = null;
            for (JsonElement e : UserArea.list(s, "tags")) {
                if (tagId.equals(ReadingArea.text(e.getAsJsonObject(), "tag_id"))) tag = e.getAsJsonObject();
            }
            if (tag == null) throw new StubServer.Refusal(404, "标签不存在");
            JsonArray praises = UserArea.list(s, "praises");
            java.util.List<JsonObject> arts = new java.util.ArrayList<>();
            java.util.Set<String> related = new java.util.LinkedHashSet<>();
            JsonObject bodies = UserArea.map(s, "article_contents");
            for (JsonElement e : UserArea.list(s, "articles")) {
                JsonObject art = e.getAsJsonObject();
                JsonObject body = bodies.getAsJsonObject(ReadingArea.text(art, "art_id"));
                if (body == null || !body.has("tag_list")) continue;
                boolean tagged = false;
                for (JsonElement t : body.getAsJsonArray("tag_list")) tagged |= tagId.equals(ReadingArea.text(t.getAsJsonObject(), "tag_id"));
                if (!tagged) continue;
                arts.add(art);
                for (JsonElement t : body.getAsJsonArray("tag_list")) related.add(ReadingArea.text(t.getAsJsonObject(), "tag_id"));
            }
            if ("1".equals(r.param("sortType", ""))) {
                arts.sort((a, b) -> ActionArea.count(praises, ReadingArea.text(b, "art_id")) - ActionArea.count(praises, ReadingArea.text(a, "art_id")));
            } else {
                arts.sort((a, b) -> ReadingArea.text(b, "release_time").compareTo(ReadingArea.text(a, "release_time")));
            }
            JsonArray rows = new JsonArray();
            JsonArray users = new JsonArray();
            java.util.Set<String> authors = new java.util.LinkedHashSet<>();
            for (JsonObject art : arts) {
                authors.add(ReadingArea.text(art, "user_id"));
                JsonObject item = new JsonObject();
                for (String f : new String[]{"art_id", "title", "intro", "type", "img_path"}) item.addProperty(f, ReadingArea.text(art, f));
                JsonObject author = UserArea.userById(s, ReadingArea.text(art, "user_id"));
                item.addProperty("author", author == null ? "" : ReadingArea.text(author, "nickname"));
                item.addProperty("show_img_type", ReadingArea.text(art, "img_path").isEmpty() ? 0 : 3);
                item.addProperty("point_praise", String.valueOf(ActionArea.count(praises, ReadingArea.text(art, "art_id"))));
                item.addProperty("comment_count", String.valueOf(CommentArea.count(s, ReadingArea.text(art, "art_id"))));
                rows.add(item);
            }
            for (String uid : authors) {
                JsonObject user = UserArea.userById(s, uid);
                if (user == null) continue;
                JsonObject u = new JsonObject();
                u.addProperty("userId", uid);
                u.addProperty("nick", ReadingArea.text(user, "nickname"));
                u.addProperty("avatarPath", ReadingArea.text(user, "head"));
                users.add(u);
            }
            JsonArray page = UserArea.page(rows, r);
            if (r.intParam("page", 1) == 1 && users.size() > 0) {
                JsonObject userRow = new JsonObject();
                userRow.addProperty("style", 5);
                userRow.add("users", users);
                JsonArray first = new JsonArray();
                first.add(userRow);
                // the specials (type 1) and courses (type 2) that hold these articles
                JsonArray contents = new JsonArray();
                java.util.Set<String> shown = new java.util.HashSet<>();
                for (JsonElement e : UserArea.list(s, "courses")) {
                    JsonObject course = e.getAsJsonObject();
                    boolean holds = false;
                    for (JsonObject art : arts) holds |= course.getAsJsonArray("art_ids").contains(art.get("art_id"));
                    if (!holds) continue;
                    JsonObject special = specialOfCourse(s, ReadingArea.text(course, "course_id"));
                    if (special != null && shown.add(ReadingArea.text(special, "sub_id"))) contents.add(relative(1, ReadingArea.text(special, "sub_id"), ReadingArea.text(special, "sub_name"), ReadingArea.text(special, "sub_icon"), artCount(s, special), ReadingArea.text(special, "click_num")));
                    contents.add(relative(2, ReadingArea.text(course, "course_id"), ReadingArea.text(course, "course_name"), ReadingArea.text(course, "course_icon"), course.getAsJsonArray("art_ids").size(), ReadingArea.text(course, "browse_num")));
                }
                if (contents.size() > 0) {
                    JsonObject contentRow = new JsonObject();
                    contentRow.addProperty("style", 6);
                    contentRow.add("contents", contents);
                    first.add(contentRow);
                }
                first.addAll(page);
                page = first;
            }
            // each opening of the first page counts one more view
            if (r.intParam("page", 1) == 1) tag.addProperty("click_num", String.valueOf(Integer.parseInt(ReadingArea.text(tag, "click_num")) + 1));
            JsonObject head = new JsonObject();
            for (String f : new String[]{"tagName", "tagIcon", "alias_names", "des", "click_num"}) head.addProperty(f, ReadingArea.text(tag, f));
            head.addProperty("art_cnt", String.valueOf(arts.size()));
            JsonArray relationTags = new JsonArray();
            for (JsonElement e : UserArea.list(s, "tags")) {
                JsonObject t = e.getAsJsonObject();
                if (tagId.equals(ReadingArea.text(t, "tag_id")) || !related.contains(ReadingArea.text(t, "tag_id"))) continue;
                JsonObject c = new JsonObject();
                c.addProperty("tagId", ReadingArea.text(t, "tag_id"));
                c.addProperty("tagName", ReadingArea.text(t, "tagName"));
                relationTags.add(c);
            }
            head.add("relationTags", relationTags);
            JsonObject out = new JsonObject();
            out.add("obj", s.withUrls(head));
            out.add("list", s.withUrls(page));
            return out;
        });
    }

    /** A course's head as AnthologyInfoBean reads it. */
    private static JsonObject courseHead(StubServer s, JsonObject course) {
        JsonObject head = new JsonObject();
        for (String f : new String[]{"course_id", "course_name", "course_icon", "course_intro", "user_id", "game_id", "type"}) head.addProperty(f, ReadingArea.text(course, f));
        head.addProperty("art_count", String.valueOf(course.getAsJsonArray("art_ids").size()));
        head.addProperty("click_num", ReadingArea.text(course, "browse_num"));
        JsonObject author = UserArea.userById(s, ReadingArea.text(course, "user_id"));
        head.addProperty("nickname", author == null ? "" : ReadingArea.text(author, "nickname"));
        head.addProperty("head", author == null ? "" : ReadingArea.text(author, "head"));
        head.addProperty("is_write", author != null && "2".equals(ReadingArea.text(author, "is_write")) ? "1" : "0");
        head.addProperty("game_name", gameName(s, ReadingArea.text(course, "game_id")));
        JsonObject special = specialOfCourse(s, ReadingArea.text(course, "course_id"));
        JsonObject last = new JsonObject();
        last.addProperty("sub_id", special == null ? "" : ReadingArea.text(special, "sub_id"));
        last.addProperty("sub_name", special == null ? "" : ReadingArea.text(special, "sub_name"));
        head.add("last_sub_info", last);
        JsonObject share = new JsonObject();
        share.addProperty("share_title", ReadingArea.text(course, "course_name"));
        share.addProperty("share_desc", ReadingArea.text(course, "course_intro"));
        share.addProperty("share_icon", ReadingArea.text(course, "course_icon"));
        share.addProperty("share_url", s.baseUrl() + "share/course/" + ReadingArea.text(course, "course_id"));
        head.add("share_info", share);
        return head;
    }

    private static JsonObject ownCourse(StubServer s, Request r) throws StubServer.Refusal {
        JsonObject me = UserArea.requireUser(s, r);
        JsonObject course = ReadingArea.course(s, r.param("course_id", ""));
        if (course == null) throw new StubServer.Refusal(404, "文集不存在");
        if (!ReadingArea.text(me, "uid").equals(ReadingArea.text(course, "user_id"))) throw new StubServer.Refusal(403, "只有作者可以修改文集");
        return course;
    }

    private static JsonObject relative(int type, String id, String name, String img, int count, String clicks) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("relation_id", id);
        o.addProperty("relation_name", name);
        o.addProperty("relation_img", img);
        o.addProperty("art_count", String.valueOf(count));
        o.addProperty("click_num", clicks);
        return o;
    }

    private static JsonObject courseDetail(StubServer s, Request r, boolean own) throws StubServer.Refusal {
        JsonObject course = ReadingArea.course(s, r.param("course_id", ""));
        if (course == null) throw new StubServer.Refusal(404, "文集不存在");
        if (r.intParam("page", 1) == 1) {
            String views = ReadingArea.text(course, "browse_num");
            course.addProperty("browse_num", String.valueOf((views.isEmpty() ? 0 : Integer.parseInt(views)) + 1));
        }
        JsonArray items = ReadingArea.courseItems(s, course);
        if (r.intParam("sort", 0) == 1) {
            JsonArray reversed = new JsonArray();
            for (int i = items.size() - 1; i >= 0; i--) reversed.add(items.get(i));
            items = reversed;
        }
        if (own) {
            JsonArray wrapped = new JsonArray();
            for (JsonElement e : items) {
                JsonObject w = new JsonObject();
                w.addProperty("type", 1);
                w.addProperty("data_id", ReadingArea.text(e.getAsJsonObject(), "art_id"));
                w.add("art_data", e);
                wrapped.add(w);
            }
            items = wrapped;
        }
        JsonObject out = new JsonObject();
        out.add("obj", s.withUrls(courseHead(s, course)));
        out.add("list", s.withUrls(UserArea.page(items, r)));
        return out;
    }

    static JsonObject special(StubServer s, String subId) {
        for (JsonElement e : UserArea.list(s, "specials")) {
            if (subId.equals(ReadingArea.text(e.getAsJsonObject(), "sub_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The articles of a special's courses, as its detail lists them. */
    static int artCount(StubServer s, JsonObject special) {
        int count = 0;
        for (JsonElement id : special.getAsJsonArray("course_ids")) {
            JsonObject course = ReadingArea.course(s, id.getAsString());
            if (course != null) count += ReadingArea.courseItems(s, course).size();
        }
        return count;
    }

    /** The special that gathers a course, or null. */
    static JsonObject specialOfCourse(StubServer s, String courseId) {
        for (JsonElement e : UserArea.list(s, "specials")) {
            if (e.getAsJsonObject().getAsJsonArray("course_ids").contains(new com.google.gson.JsonPrimitive(courseId))) return e.getAsJsonObject();
        }
        return null;
    }

    static String gameName(StubServer s, String gameId) {
        for (JsonElement e : UserArea.list(s, "games")) {
            if (gameId.equals(ReadingArea.text(e.getAsJsonObject(), "game_id"))) return ReadingArea.text(e.getAsJsonObject(), "game_name");
        }
        return "";
    }
}
