/*
 * Part of the server stand-in: the signed-in user's comment messages (api/message/comments):
 * the comments others left on the user's articles, videos and posts, and the replies others left
 * on the user's comments there, newest first (listing them reads them, MessageCenterArea), each
 * with the user's own comment and the other side's words as the message screens read them
 * (CommentEntity); a signed-out phone's list is empty. It reads what CommentArea stores.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.List;

public class CommentMsgArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/message/comments", r -> {
            // the home's message tab loads them at each start, signed in or not: a signed-out phone has none
            JsonObject me = UserArea.currentUser(s, r);
            if (me == null) return new JsonArray();
            String uid = text(me, "uid");
            List<JsonObject> messages = messages(s, uid);
            MessageCenterArea.markRead(s, uid, messages);
            JsonArray all = new JsonArray();
            for (JsonObject m : messages) all.add(m);
            return s.withUrls(UserArea.page(all, r));
        });
    }

    /** The user's comment messages, newest first; a message's id names the comment or reply. */
    static List<JsonObject> messages(StubServer s, String uid) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : UserArea.list(s, "comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject art = article(s, text(c, "relation_id"));
            if (art != null && uid.equals(text(art, "user_id")) && !uid.equals(text(c, "user_id"))) {
                messages.add(message(s, art.has("invi_id") ? 6 : 2, art, c, c, text(c, "comment_id"), ""));
            }
        }
        for (JsonElement e : UserArea.list(s, "comment_replies")) {
            JsonObject reply = e.getAsJsonObject();
            JsonObject c = comment(s, text(reply, "comment_id"));
            JsonObject art = c == null ? null : article(s, text(c, "relation_id"));
            if (art != null && uid.equals(text(c, "user_id")) && !uid.equals(text(reply, "user_id"))) {
                messages.add(message(s, art.has("invi_id") ? 7 : 1, art, c, reply, text(reply, "comment_id"), text(reply, "comment_reply_id")));
            }
        }
        messages.sort((a, b) -> Long.compare(Long.parseLong(text(b, "time")), Long.parseLong(text(a, "time"))));
        return messages;
    }

    /** One message: what the other side wrote (other), on the user's comment or article. */
    private static JsonObject message(StubServer s, int type, JsonObject art, JsonObject mine, JsonObject other, String commentId, String replyId) {
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", (replyId.isEmpty() ? "c-" + commentId : "r-" + replyId));
        m.addProperty("type", type);
        m.addProperty("art_id", art.has("invi_id") ? text(art, "invi_id") : text(art, "art_id"));
        m.addProperty("art_type", art.has("type") ? art.get("type").getAsInt() : 0);
        m.addProperty("art_user_id", text(art, "user_id"));
        m.addProperty("comment_id", commentId);
        JsonObject info = mine.deepCopy();
        JsonObject author = UserArea.userById(s, text(mine, "user_id"));
        info.addProperty("nickname", author == null ? "" : text(author, "nickname"));
        info.addProperty("head", author == null ? "" : text(author, "head"));
        info.addProperty("is_my", 1);
        m.add("comment_info", info);
        JsonObject user = UserArea.userById(s, text(other, "user_id"));
        m.addProperty("nickname", user == null ? "" : text(user, "nickname"));
        m.addProperty("head", user == null ? "" : text(user, "head"));
        m.addProperty("time", seconds(text(other, "time")));
        m.addProperty("other_user_id", text(other, "user_id"));
        m.addProperty("other_reply_id", replyId);
        m.add("other_json_content", other.get("json_content"));
        m.addProperty("isAuthor_2", text(art, "user_id").equals(text(other, "user_id")));
        return m;
    }

    /** The app shows a message's time from its unix seconds; comments are stored as "yyyy-MM-dd HH:mm". */
    private static String seconds(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return "0";
        }
    }

    /** The article, video or post (invi_id) that id names. */
    private static JsonObject article(StubServer s, String id) {
        for (String list : new String[]{"articles", "video_articles"}) {
            for (JsonElement e : UserArea.list(s, list)) {
                if (id.equals(text(e.getAsJsonObject(), "art_id"))) return e.getAsJsonObject();
            }
        }
        for (JsonElement e : UserArea.list(s, "posts")) {
            if (id.equals(text(e.getAsJsonObject(), "invi_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject comment(StubServer s, String id) {
        for (JsonElement e : UserArea.list(s, "comments")) {
            if (id.equals(text(e.getAsJsonObject(), "comment_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
