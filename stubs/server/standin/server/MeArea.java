/*
 * Part of the server stand-in: the user centre's lists. A user's fans and follows are read from
 * the stored follow pairs, the signed-in user's blacklist from the stored block pairs (the
 * follow call of UserArea writes both), and the users related to a search word (or a tag's name); each row says how
 * the signed-in user stands to that user.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MeArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/user/fans", r -> users(s, r, "follows", "user_id", "uid", target(s, r)));
        s.serve("/api/user/follows", r -> users(s, r, "follows", "uid", "user_id", target(s, r)));
        s.serve("/api/user/blacklist", r -> users(s, r, "blocks", "uid", "user_id", UserArea.requireUser(s, r)));
        // Users whose nickname holds the search word ("0" when there is none), or who wrote an
        // article under the tag of that name (a tag page's related users).
        s.serve("/api/user/relative", r -> {
            String word = r.param("keyword", "0");
            JsonObject me = UserArea.currentUser(s, r);
            java.util.Set<String> writers = tagWriters(s, word);
            JsonArray rows = new JsonArray();
            for (JsonElement e : UserArea.list(s, "users")) {
                JsonObject user = e.getAsJsonObject();
                if ("0".equals(word) || text(user, "nickname").contains(word) || writers.contains(text(user, "uid"))) rows.add(row(s, user, me));
            }
            return s.withUrls(UserArea.page(rows, r)).getAsJsonArray();
        });
    }

    /** The authors of the articles whose tag list holds the tag named word. */
    private static java.util.Set<String> tagWriters(StubServer s, String word) {
        java.util.Set<String> tagIds = new java.util.HashSet<>();
        for (JsonElement e : UserArea.list(s, "tags")) {
            if (word.equals(text(e.getAsJsonObject(), "tagName"))) tagIds.add(text(e.getAsJsonObject(), "tag_id"));
        }
        java.util.Set<String> writers = new java.util.HashSet<>();
        JsonObject bodies = UserArea.map(s, "article_contents");
        for (JsonElement e : UserArea.list(s, "articles")) {
            JsonObject art = e.getAsJsonObject();
            JsonObject body = bodies.getAsJsonObject(text(art, "art_id"));
            if (body == null || !body.has("tag_list")) continue;
            for (JsonElement t : body.getAsJsonArray("tag_list")) {
                if (tagIds.contains(text(t.getAsJsonObject(), "tag_id"))) writers.add(text(art, "user_id"));
            }
        }
        return writers;
    }

    /** The user whose list is asked for: the userId sent, else the signed-in user. */
    private static JsonObject target(StubServer s, Request r) throws StubServer.Refusal {
        String id = r.param("userId", "");
        JsonObject user = id.isEmpty() ? UserArea.requireUser(s, r) : UserArea.userById(s, id);
        if (user == null) throw new StubServer.Refusal(404, "用户不存在");
        return user;
    }

    /** One page of the users paired with the owner: pairs whose `side` is the owner, listed by `other`. */
    private static JsonArray users(StubServer s, Request r, String pairs, String side, String other, JsonObject owner) {
        JsonObject me = UserArea.currentUser(s, r);
        String ownerId = owner.get("uid").getAsString();
        JsonArray rows = new JsonArray();
        for (JsonElement e : UserArea.list(s, pairs)) {
            JsonObject pair = e.getAsJsonObject();
            if (!ownerId.equals(pair.get(side).getAsString())) continue;
            JsonObject user = UserArea.userById(s, pair.get(other).getAsString());
            if (user != null) rows.add(row(s, user, me));
        }
        return s.withUrls(UserArea.page(rows, r)).getAsJsonArray();
    }

    private static JsonObject row(StubServer s, JsonObject user, JsonObject me) {
        String uid = user.get("uid").getAsString();
        String myId = me == null ? "" : me.get("uid").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("userId", uid);
        o.addProperty("nick", text(user, "nickname"));
        o.addProperty("avatarPath", text(user, "head"));
        o.addProperty("intro", text(user, "intro"));
        o.addProperty("type_name", text(user, "type_name"));
        o.addProperty("isDisplayUserCertifyIdentity", user.has("isDisplayUserCertifyIdentity") && user.get("isDisplayUserCertifyIdentity").getAsBoolean());
        String status = "0";
        if (paired(s, "follows", myId, uid)) status = "1";
        if (paired(s, "blocks", myId, uid)) status = "2";
        o.addProperty("followStatus", status);
        o.addProperty("isOwn", uid.equals(myId) ? "1" : "0");
        return o;
    }

    private static boolean paired(StubServer s, String pairs, String uid, String userId) {
        JsonObject pair = new JsonObject();
        pair.addProperty("uid", uid);
        pair.addProperty("user_id", userId);
        return UserArea.list(s, pairs).contains(pair);
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
