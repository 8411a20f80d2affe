/*
 * Part of the server stand-in: the calls of the older screens (com.torvelia.old). The old browse
 * history pages the same history records that UserArea lists, with today's and earlier counts in
 * the page's obj, and deletes by the old screen's types.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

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
