/*
 * Part of the server stand-in: the signed-in user's message centre, made from what others did to
 * the user's things as the other areas store it. A praise ("praises") of the user's article,
 * video, post, comment or reply is an approval message (api/message/approvals); a follow of the
 * user ("follows") is a new-fan message (api/message/fans); both, newest first, are the message
 * home's type 0 (api/message/home, handed here by MessageArea). A message's id names its source
 * and time. Deleting one (deleteMessage) and reading one (listing its kind, or a comment message
 * in CommentMsgArea) are kept per user as ids ("message_deleted", "message_read"); the red point
 * (UserArea) counts the unread ones with the unread chats. System notices are the store's
 * "notices", which a user can delete from his list (deletePushNotice).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/message/approvals", r -> {
            String uid = text(UserArea.requireUser(s, r), "uid");
            List<JsonObject> approvals = approvals(s, uid);
            markRead(s, uid, approvals);
            return s.withUrls(UserArea.page(array(approvals), r));
        });
        s.serve("/api/message/fans", r -> {
            String uid = text(UserArea.requireUser(s, r), "uid");
            List<JsonObject> fans = fans(s, uid);
            markRead(s, uid, fans);
            return s.withUrls(UserArea.page(array(fans), r));
        });
        s.serve("/api/message/deleteMessage", r -> {
            String uid = text(UserArea.requireUser(s, r), "uid");
            String id = r.param("msg_id", "");
            boolean known = false;
            for (JsonObject m : home(s, uid)) known |= id.equals(text(m, "msg_id"));
            if (!known) throw new StubServer.Refusal(404, "消息不存在");
            ids(s, "message_deleted", uid).add(id);
            return null;
        });
        s.serve("/api/message/systemNotify", r -> {
            JsonArray deleted = ids(s, "notice_deleted", text(UserArea.requireUser(s, r), "uid"));
            JsonArray notices = new JsonArray();
            for (JsonElement e : UserArea.list(s, "notices")) {
                if (!deleted.contains(e.getAsJsonObject().get("id"))) notices.add(e.getAsJsonObject().deepCopy());
            }
            return s.withUrls(UserArea.page(notices, r));
        });
        s.serve("/api/message/deletePushNotice", r -> {
            JsonArray deleted = ids(s, "notice_deleted", text(UserArea.requireUser(s, r), "uid"));
            String id = r.param("notice_id", "");
            boolean known = false;
            for (JsonElement e : UserArea.list(s, "notices")) known |= id.equals(text(e.getAsJsonObject(), "id"));
            if (!known || deleted.contains(new JsonPrimitive(id))) throw new StubServer.Refusal(404, "通知不存在");
            deleted.add(id);
            return null;
        });
    }

    /** The message home's type 0: approval (msg_type 2) and new-fan (msg_type 3) messages, newest first. */
    static List<JsonObject> home(StubServer s, String uid) {
        JsonArray read = ids(s, "message_read", uid);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : approvals(s, uid)) {
            rows.add(row(a, 2, text(a, "accepted_user_id"), "赞了你的" + kind(a) + "：" + realContent(a), read));
        }
        for (JsonObject f : fans(s, uid)) rows.add(row(f, 3, text(f, "user_id"), "关注了你", read));
        rows.sort((a, b) -> Long.compare(Long.parseLong(text(b, "time")), Long.parseLong(text(a, "time"))));
        return rows;
    }

    /** How many of the user's messages are unread: approvals, new fans, comment messages and chats. */
    static int unread(StubServer s, String uid) {
        JsonArray read = ids(s, "message_read", uid);
        int n = 0;
        List<JsonObject> all = new ArrayList<>(approvals(s, uid));
        all.addAll(fans(s, uid));
        all.addAll(CommentMsgArea.messages(s, uid));
        for (JsonObject m : all) if (!read.contains(m.get("msg_id"))) n++;
        for (JsonElement e : UserArea.list(s, "chats")) {
            JsonObject c = e.getAsJsonObject();
            if (text(c, "receive_uid").equals(uid) && c.get("is_read").getAsInt() == 0
                    && !c.getAsJsonArray("deleted_by").contains(new JsonPrimitive(uid))) n++;
        }
        return n;
    }

    /** Marks the listed messages read for the user. */
    static void markRead(StubServer s, String uid, List<JsonObject> messages) {
        JsonArray read = ids(s, "message_read", uid);
        for (JsonObject m : messages) if (!read.contains(m.get("msg_id"))) read.add(m.get("msg_id"));
    }

    /** Whether the user deleted the message. */
    static boolean deleted(StubServer s, String uid, String msgId) {
        return ids(s, "message_deleted", uid).contains(new JsonPrimitive(msgId));
    }

    /** Others' praises of the user's things as the app reads them (ApprovalEntity), newest first. */
    private static List<JsonObject> approvals(StubServer s, String uid) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray praises = UserArea.list(s, "praises");
        for (int i = praises.size() - 1; i >= 0; i--) {
            JsonObject p = praises.get(i).getAsJsonObject();
            String by = text(p, "uid");
            if (by.equals(uid)) continue;
            String id = "a-" + by + "-" + text(p, "relation_id") + "-" + time(p);
            if (deleted(s, uid, id)) continue;
            JsonObject a = approval(s, uid, text(p, "relation_id"));
            if (a == null) continue;
            JsonObject user = UserArea.userById(s, by);
            a.addProperty("msg_id", id);
            a.addProperty("accepted_user_id", by);
            a.addProperty("nickname", user == null ? "" : text(user, "nickname"));
            a.addProperty("head", user == null ? "" : text(user, "head"));
            a.addProperty("time", time(p));
            a.addProperty("isAuthor", by.equals(text(a, "art_user_id")));
            list.add(a);
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(text(b, "time")), Long.parseLong(text(a, "time"))));
        return list;
    }

    /** What a praise of relationId is about, when it is the user's: type 0 article, 3 post, 1 comment on an article, 2 on a post. */
    private static JsonObject approval(StubServer s, String uid, String relationId) {
        JsonObject a = new JsonObject();
        JsonObject art = find(s, relationId, "art_id", "articles", "video_articles");
        if (art != null) {
            if (!uid.equals(text(art, "user_id"))) return null;
            article(a, art, 0);
            a.add("json_content", textContent(text(art, "title")));
            return a;
        }
        JsonObject post = find(s, relationId, "invi_id", "posts");
        if (post != null) {
            if (!uid.equals(text(post, "user_id"))) return null;
            a.addProperty("type", 3);
            a.addProperty("invitation_id", text(post, "invi_id"));
            a.addProperty("art_user_id", text(post, "user_id"));
            String title = text(post, "title");
            JsonArray content = title.isEmpty() ? post.getAsJsonArray("content") : textContent(title);
            if (!title.isEmpty()) {
                // a titled post is its title, then its pictures
                for (JsonElement b : post.getAsJsonArray("content")) {
                    if (b.getAsJsonObject().get("type").getAsInt() == 1) content.add(b);
                }
            }
            a.add("json_content", content);
            return a;
        }
        JsonObject mine = find(s, relationId, "comment_id", "comments");
        JsonObject reply = find(s, relationId, "comment_reply_id", "comment_replies");
        if (mine == null && reply != null) mine = find(s, text(reply, "comment_id"), "comment_id", "comments");
        JsonObject praised = reply != null ? reply : mine;
        if (praised == null || !uid.equals(text(praised, "user_id"))) return null;
        art = find(s, text(mine, "relation_id"), "art_id", "articles", "video_articles");
        post = find(s, text(mine, "relation_id"), "invi_id", "posts");
        if (art != null) {
            article(a, art, 1);
        } else if (post != null) {
            a.addProperty("type", 2);
            a.addProperty("invitation_id", text(post, "invi_id"));
            a.addProperty("art_user_id", text(post, "user_id"));
        } else {
            return null;
        }
        a.addProperty("comment_id", text(mine, "comment_id"));
        JsonObject info = mine.deepCopy();
        JsonObject author = UserArea.userById(s, text(mine, "user_id"));
        info.addProperty("nickname", author == null ? "" : text(author, "nickname"));
        info.addProperty("head", author == null ? "" : text(author, "head"));
        a.add("comment_info", info);
        a.add("json_content", praised.get("json_content"));
        return a;
    }

    private static void article(JsonObject a, JsonObject art, int type) {
        a.addProperty("type", type);
        a.addProperty("art_id", text(art, "art_id"));
        a.addProperty("art_type", art.get("type").getAsInt());
        a.addProperty("art_user_id", text(art, "user_id"));
    }

    /** Those who follow the user as the app reads them (FansEntity), newest first, with whether the user follows back. */
    private static List<JsonObject> fans(StubServer s, String uid) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray follows = UserArea.list(s, "follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject f = follows.get(i).getAsJsonObject();
            if (!uid.equals(text(f, "user_id"))) continue;
            String by = text(f, "uid");
            JsonObject times = UserArea.map(s, "follow_times");
            String at = times.has(by + ">" + uid) ? times.get(by + ">" + uid).getAsString() : "0";
            String id = "f-" + by + "-" + at;
            if (deleted(s, uid, id)) continue;
            boolean back = false;
            for (JsonElement e : follows) {
                back |= uid.equals(text(e.getAsJsonObject(), "uid")) && by.equals(text(e.getAsJsonObject(), "user_id"));
            }
            JsonObject user = UserArea.userById(s, by);
            JsonObject o = new JsonObject();
            o.addProperty("msg_id", id);
            o.addProperty("user_id", by);
            o.addProperty("nickname", user == null ? "" : text(user, "nickname"));
            o.addProperty("head", user == null ? "" : text(user, "head"));
            o.addProperty("follow_status", back ? "1" : "0");
            o.addProperty("time", at);
            list.add(o);
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(text(b, "time")), Long.parseLong(text(a, "time"))));
        return list;
    }

    private static JsonObject row(JsonObject m, int type, String by, String content, JsonArray read) {
        boolean unread = !read.contains(m.get("msg_id"));
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", text(m, "msg_id"));
        o.addProperty("msg_type", type);
        o.addProperty("nickname", text(m, "nickname"));
        o.addProperty("head", text(m, "head"));
        o.addProperty("content", content);
        o.addProperty("time", text(m, "time"));
        o.addProperty("is_red_dot", unread ? 1 : 0);
        o.addProperty("red_cnt", unread ? "1" : "0");
        return o;
    }

    private static String kind(JsonObject a) {
        switch (a.get("type").getAsInt()) {
            case 0: return "文章";
            case 3: return "帖子";
            default: return "评论";
        }
    }

    private static String realContent(JsonObject a) {
        JsonElement blocks = a.get("json_content");
        if (blocks != null && blocks.isJsonArray()) {
            for (JsonElement b : blocks.getAsJsonArray()) {
                if (b.getAsJsonObject().get("type").getAsInt() == 0) return text(b.getAsJsonObject(), "content");
            }
        }
        return "";
    }

    private static JsonArray textContent(String content) {
        JsonObject block = new JsonObject();
        block.addProperty("type", 0);
        block.addProperty("content", content);
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        return blocks;
    }

    private static JsonObject find(StubServer s, String id, String field, String... lists) {
        if (id.isEmpty()) return null;
        for (String list : lists) {
            for (JsonElement e : UserArea.list(s, list)) {
                if (id.equals(text(e.getAsJsonObject(), field))) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A praise or follow made before times were kept counts as made at 0. */
    private static String time(JsonObject mark) {
        String t = text(mark, "time");
        return t.isEmpty() ? "0" : t;
    }

    static JsonArray ids(StubServer s, String name, String uid) {
        JsonObject byUser = UserArea.map(s, name);
        if (!byUser.has(uid)) byUser.add(uid, new JsonArray());
        return byUser.getAsJsonArray(uid);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray all = new JsonArray();
        for (JsonObject o : list) all.add(o);
        return all;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
