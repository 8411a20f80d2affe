/*
 * Part of the server stand-in: the calls of the older screens (com.torvelia.old). The old browse
 * history pages the same history records that UserArea lists, with today's and earlier counts in
 * the page's obj, and deletes by the old screen's types. The old tag detail answers a stored tag
 * (old_tags) with its related tags as the obj and its articles, paged and sorted, as the list.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class OldArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/user/browse", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonArray mine = new JsonArray();
            int today = 0;
            for (JsonElement e : UserArea.list(s, "history")) {
                if (!uid(me).equals(text(e.getAsJsonObject(), "uid"))) continue;
                mine.add(e);
                if (isToday(e.getAsJsonObject())) today++;
            }
            JsonObject head = new JsonObject();
            head.addProperty("today_count", today);
            head.addProperty("other_count", mine.size() - today);
            JsonObject o = new JsonObject();
            o.add("obj", head);
            o.add("list", s.withUrls(UserArea.page(mine, r)));
            return o;
        });
        s.serve("/api/old/tagDetail", r -> {
            JsonObject tag = oldTag(s, r.param("tagID", ""));
            if (tag == null) throw new StubServer.Refusal(404, "标签不存在");
            List<JsonObject> arts = new ArrayList<>();
            for (JsonElement e : UserArea.list(s, "articles")) {
                if (tag.getAsJsonArray("art_ids").contains(e.getAsJsonObject().get("art_id"))) arts.add(e.getAsJsonObject());
            }
            // sort "1": newest first; otherwise as stored
            if ("1".equals(r.param("sortType", ""))) {
                arts.sort((a, b) -> Long.compare(Long.parseLong(text(b, "release_time")), Long.parseLong(text(a, "release_time"))));
            }
            JsonArray list = new JsonArray();
            for (JsonObject art : arts) list.add(FeedArea.article(s, art));
            JsonObject head = new JsonObject();
            for (String k : new String[]{"tagName", "tagIcon", "des", "click_num"}) head.addProperty(k, text(tag, k));
            head.addProperty("art_cnt", String.valueOf(arts.size()));
            JsonArray related = new JsonArray();
            for (JsonElement id : tag.getAsJsonArray("relation_ids")) {
                JsonObject other = oldTag(s, id.getAsString());
                if (other == null) continue;
                JsonObject child = new JsonObject();
                child.addProperty("tagId", text(other, "tagId"));
                child.addProperty("tagName", text(other, "tagName"));
                related.add(child);
            }
            head.add("relationTags", related);
            JsonObject o = new JsonObject();
            o.add("obj", s.withUrls(head));
            o.add("list", s.withUrls(UserArea.page(list, r)));
            return o;
        });
        s.serve("/api/user/browseDelete", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            int type = r.intParam("type", 0);
            String ids = "," + r.param("log_ids", "") + ",";
            if ((type == 0 || type > 3) && ids.equals(",,")) throw new StubServer.Refusal(400, "没有选择记录");
            JsonArray history = UserArea.list(s, "history");
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject item = history.get(i).getAsJsonObject();
                if (!uid(me).equals(text(item, "uid"))) continue;
                boolean today = isToday(item);
                boolean whole = type == 3 || (today && (type == 1 || type == 4)) || (!today && (type == 2 || type == 5));
                if (whole || ids.contains("," + text(item, "logId") + ",")) {
                    history.remove(i);
                }
            }
            return null;
        });
    }

    private static JsonObject oldTag(StubServer s, String id) {
        for (JsonElement e : UserArea.list(s, "old_tags")) {
            if (id.equals(text(e.getAsJsonObject(), "tagId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean isToday(JsonObject item) {
        JsonElement t = item.get("record_time");
        if (t == null || t.isJsonNull()) return false;
        LocalDate day = Instant.ofEpochMilli(t.getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
        return day.equals(LocalDate.now());
    }

    private static String uid(JsonObject user) {
        return text(user, "uid");
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
