/*
 * Part of the server stand-in: the content related to a search word (the related content page).
 * A course is related when its name or intro holds the word or it holds an article whose title
 * holds the word; the special that gathers it comes before it (type 1 special, type 2 course).
 * The word "0" (the page was opened without one) lists every special and course.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class RelatedArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/content/relative", r -> {
            String word = r.param("keyword", "0").trim().toLowerCase(Locale.ROOT);
            boolean all = word.isEmpty() || "0".equals(word);
            JsonArray rows = new JsonArray();
            Set<String> shown = new HashSet<>();
            for (JsonElement e : UserArea.list(s, "courses")) {
                JsonObject course = e.getAsJsonObject();
                if (!all && !related(s, course, word)) continue;
                JsonObject special = SpecialArea.specialOfCourse(s, ReadingArea.text(course, "course_id"));
                if (special != null && shown.add(ReadingArea.text(special, "sub_id"))) {
                    rows.add(row(1, ReadingArea.text(special, "sub_id"), ReadingArea.text(special, "sub_name"), ReadingArea.text(special, "sub_icon"),
                            SpecialArea.artCount(s, special), ReadingArea.text(special, "click_num")));
                }
                rows.add(row(2, ReadingArea.text(course, "course_id"), ReadingArea.text(course, "course_name"), ReadingArea.text(course, "course_icon"),
                        course.has("art_ids") ? course.getAsJsonArray("art_ids").size() : 0, ReadingArea.text(course, "browse_num")));
            }
            return s.withUrls(UserArea.page(rows, r)).getAsJsonArray();
        });
    }

    private static boolean related(StubServer s, JsonObject course, String word) {
        if (ReadingArea.text(course, "course_name").toLowerCase(Locale.ROOT).contains(word)
                || ReadingArea.text(course, "course_intro").toLowerCase(Locale.ROOT).contains(word)) return true;
        if (!course.has("art_ids")) return false;
        for (JsonElement e : UserArea.list(s, "articles")) {
            JsonObject art = e.getAsJsonObject();
            if (course.getAsJsonArray("art_ids").contains(art.get("art_id"))
                    && ReadingArea.text(art, "title").toLowerCase(Locale.ROOT).contains(word)) return true;
        }
        return false;
    }

    private static JsonObject row(int type, String id, String name, String img, int count, String clicks) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("relation_id", id);
        o.addProperty("relation_name", name);
        o.addProperty("relation_img", img);
        o.addProperty("art_count", String.valueOf(count));
        o.addProperty("click_num", clicks.isEmpty() ? "0" : clicks);
        return o;
    }
}
