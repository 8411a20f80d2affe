/*
 * Part of the server stand-in: daily signature pictures. Each stored day sign ("day_signs") is a
 * picture and a date given to one of the store's articles; the list answers them by month,
 * newest month first, each month with its days newest first (DateEntity: year, month,
 * month_list of {day, day_data: the article with its calenda_img and calenda_time}), paged by
 * month. A day whose article is gone is left out.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DaySignArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/daysign/list", r -> UserArea.page(months(s), r));
    }

    static JsonArray months(StubServer s) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement e : UserArea.list(s, "day_signs")) days.add(e.getAsJsonObject());
        days.sort((a, b) -> text(b, "calenda_time").compareTo(text(a, "calenda_time")));
        Map<String, JsonObject> months = new LinkedHashMap<>();
        for (JsonObject d : days) {
            JsonObject art = article(s, text(d, "art_id"));
            String[] date = text(d, "calenda_time").split("-");
            if (art == null || date.length != 3) continue;
            JsonObject month = months.computeIfAbsent(date[0] + "-" + date[1], k -> {
                JsonObject m = new JsonObject();
                m.addProperty("year", date[0]);
                m.addProperty("month", date[1]);
                m.add("month_list", new JsonArray());
                return m;
            });
            JsonObject dayData = FeedArea.article(s, art);
            dayData.addProperty("calenda_time", text(d, "calenda_time"));
            dayData.addProperty("calenda_img", s.baseUrl() + text(d, "calenda_img"));
            JsonObject day = new JsonObject();
            day.addProperty("day", date[2]);
            day.add("day_data", dayData);
            month.getAsJsonArray("month_list").add(day);
        }
        JsonArray out = new JsonArray();
        months.values().forEach(out::add);
        return out;
    }

    private static JsonObject article(StubServer s, String artId) {
        for (JsonElement e : UserArea.list(s, "articles")) {
            if (artId.equals(text(e.getAsJsonObject(), "art_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
