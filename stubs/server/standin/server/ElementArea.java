/*
 * Part of the server stand-in: the element unit page ("element_units": each page with its pl_id,
 * name, cards and category tabs, each tab holding its own cards). A keyword keeps the cards whose
 * name holds it, on the page and in every tab; a pl_id with no page is refused.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ElementArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/element/unit", r -> {
            String plId = r.param("pl_id", "1");
            String keyword = r.param("keyword", "");
            for (JsonElement e : UserArea.list(s, "element_units")) {
                JsonObject unit = e.getAsJsonObject();
                if (!plId.equals(unit.get("pl_id").getAsString())) continue;
                JsonObject o = unit.deepCopy();
                o.add("data", filter(unit.getAsJsonArray("data"), keyword));
                JsonArray tabs = new JsonArray();
                for (JsonElement t : unit.getAsJsonArray("tab_data")) {
                    JsonObject tab = t.getAsJsonObject().deepCopy();
                    tab.add("data", filter(t.getAsJsonObject().getAsJsonArray("data"), keyword));
                    tabs.add(tab);
                }
                o.add("tab_data", tabs);
                return o;
            }
            throw new StubServer.Refusal(404, "图鉴不存在");
        });
    }

    private static JsonArray filter(JsonArray cards, String keyword) {
        JsonArray out = new JsonArray();
        if (cards == null) return out;
        for (JsonElement c : cards) {
            if (keyword.isEmpty() || c.getAsJsonObject().get("page_name").getAsString().contains(keyword)) out.add(c);
        }
        return out;
    }
}
