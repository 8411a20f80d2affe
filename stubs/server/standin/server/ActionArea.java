/*
 * Part of the server stand-in: a user's actions on content. A collect or praise is stored per
 * user and target (with its time) and answered with the target's new state and count; behaviours (comment,
 * collect and praise taps) are recorded.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

public class ActionArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/behavior/record", r -> {
            JsonObject me = UserArea.currentUser(s, r);
            JsonObject behavior = new JsonObject();
            behavior.addProperty("uid", me == null ? "" : me.get("uid").getAsString());
            behavior.addProperty("behavior_type_id", r.param("behavior_type_id", ""));
            behavior.addProperty("behavior_action_id", r.param("behavior_action_id", ""));
            behavior.addProperty("relation_value", r.param("relation_value", ""));
            UserArea.list(s, "behaviors").add(behavior);
            return null;
        });
        s.serve("/api/collection/toggle", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String id = target(r.param("relation_id", ""));
            boolean on = toggle(UserArea.list(s, "collections"), me.get("uid").getAsString(), id, r.intParam("status", 0) == 1);
            JsonObject o = new JsonObject();
            o.addProperty("collection_id", id);
            o.addProperty("is_collection", on ? 1 : 0);
            o.addProperty("collection_num", count(UserArea.list(s, "collections"), id));
            return o;
        });
        s.serve("/api/praise/post", r -> praise(s, r, r.param("relation_id", "")));
        // A reply's praise targets the reply when its id is given, else the content itself.
        s.serve("/api/praise/reply", r -> {
            String replyId = r.param("invi_reply_id", "");
            return praise(s, r, replyId.isEmpty() ? r.param("relation_id", "") : replyId);
        });
    }

    private static JsonObject praise(StubServer s, Request r, String relationId) throws StubServer.Refusal {
        JsonObject me = UserArea.requireUser(s, r);
        String id = target(relationId);
        boolean on = toggle(UserArea.list(s, "praises"), me.get("uid").getAsString(), id, "1".equals(r.param("status", "0")));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("is_point", on ? 1 : 0);
        o.addProperty("point_praise", count(UserArea.list(s, "praises"), id));
        return o;
    }

    private static String target(String id) throws StubServer.Refusal {
        if (id.isEmpty()) throw new StubServer.Refusal(400, "内容不存在");
        return id;
    }

    /** Sets or clears the user's mark on the target; answers whether it is set afterwards. */
    static boolean toggle(JsonArray marks, String uid, String id, boolean on) {
        for (Iterator<JsonElement> it = marks.iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (uid.equals(m.get("uid").getAsString()) && id.equals(m.get("relation_id").getAsString())) it.remove();
        }
        if (on) {
            JsonObject m = new JsonObject();
            m.addProperty("uid", uid);
            m.addProperty("relation_id", id);
            m.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            marks.add(m);
        }
        return on;
    }

    static int count(JsonArray marks, String id) {
        int n = 0;
        for (JsonElement e : marks) {
            if (id.equals(e.getAsJsonObject().get("relation_id").getAsString())) n++;
        }
        return n;
    }
}
