/*
 * Part of the server stand-in: comments and their replies. Both are stored per relation id (the
 * article, tool or post commented on) with their author and JSON content; lists page, newest
 * comment first and replies in order. Praise marks go into the same store as ActionArea's, so the
 * posts' praise call (api/praise/reply) and the comment calls toggle one mark per user and id.
 * Only the author may delete a comment or reply.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class CommentArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/comment/list", r -> {
            String relationId = r.param("relation_id", "");
            JsonObject me = UserArea.currentUser(s, r);
            JsonArray all = new JsonArray();
            JsonArray comments = UserArea.list(s, "comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (relationId.equals(text(c, "relation_id"))) all.add(commentView(s, c, me));
            }
            JsonObject count = new JsonObject();
            count.addProperty("comment_count", all.size());
            JsonObject data = new JsonObject();
            data.add("obj", count);
            data.add("list", UserArea.page(all, r));
            return data;
        });
        // A non-empty invi_reply_id lists the replies to that reply; the comment's own id (a post
        // comment's thread) lists all of the comment's replies.
        s.serve("/api/comment/replies", r -> {
            JsonObject comment = find(s, "comments", "comment_id", r.param("comment_id", ""), "评论不存在");
            String inviReplyId = r.param("invi_reply_id", "").equals(text(comment, "comment_id")) ? "" : r.param("invi_reply_id", "");
            JsonObject me = UserArea.currentUser(s, r);
            JsonArray all = new JsonArray();
            for (JsonElement e : UserArea.list(s, "comment_replies")) {
                JsonObject reply = e.getAsJsonObject();
                if (text(comment, "comment_id").equals(text(reply, "comment_id"))
                        && (inviReplyId.isEmpty() || inviReplyId.equals(text(reply, "invi_reply_id")))) {
                    all.add(replyView(s, reply, me));
                }
            }
            return UserArea.page(all, r);
        });
        s.serve("/api/comment/send", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String relationId = r.param("relation_id", "");
            if (relationId.isEmpty()) throw new StubServer.Refusal(400, "评论的内容不存在");
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", nextId(s, "comments", "comment_id", "c"));
            c.addProperty("relation_id", relationId);
            c.addProperty("type", r.intParam("type", 0));
            c.addProperty("user_id", text(me, "uid"));
            c.add("json_content", content(r));
            c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            UserArea.list(s, "comments").add(c);
            return commentView(s, c, me);
        });
        s.serve("/api/comment/reply", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject comment = find(s, "comments", "comment_id", r.param("comment_id", ""), "评论不存在");
            String inviReplyId = r.param("invi_reply_id", "");
            if (!inviReplyId.isEmpty()) find(s, "comment_replies", "comment_reply_id", inviReplyId, "回复不存在");
            JsonObject reply = new JsonObject();
            reply.addProperty("comment_reply_id", nextId(s, "comment_replies", "comment_reply_id", "r"));
            reply.addProperty("comment_id", text(comment, "comment_id"));
            reply.addProperty("relation_id", text(comment, "relation_id"));
            reply.addProperty("invi_reply_id", inviReplyId);
            reply.addProperty("user_id", text(me, "uid"));
            reply.addProperty("reply_uid", r.param("reply_uid", ""));
            reply.add("json_content", content(r));
            reply.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            UserArea.list(s, "comment_replies").add(reply);
            return replyView(s, reply, me);
        });
        s.serve("/api/comment/praise", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject comment = find(s, "comments", "comment_id", r.param("comment_id", ""), "评论不存在");
            ActionArea.toggle(UserArea.list(s, "praises"), text(me, "uid"), text(comment, "comment_id"), r.intParam("status", 0) == 1);
            return null;
        });
        s.serve("/api/comment/replyPraise", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String id = text(find(s, "comment_replies", "comment_reply_id", r.param("comment_reply_id", ""), "回复不存在"), "comment_reply_id");
            boolean on = ActionArea.toggle(UserArea.list(s, "praises"), text(me, "uid"), id, r.intParam("status", 0) == 1);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("is_point", on ? 1 : 0);
            o.addProperty("point_praise", ActionArea.count(UserArea.list(s, "praises"), id));
            return o;
        });
        // Deleting a comment takes its replies with it.
        s.serve("/api/comment/delete", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject comment = find(s, "comments", "comment_id", r.param("comment_id", ""), "评论不存在");
            if (!text(me, "uid").equals(text(comment, "user_id"))) throw new StubServer.Refusal(403, "只能删除自己的评论");
            UserArea.list(s, "comments").remove(comment);
            removeAll(UserArea.list(s, "comment_replies"), "comment_id", text(comment, "comment_id"));
            return null;
        });
        s.serve("/api/comment/deleteReply", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject reply = find(s, "comment_replies", "comment_reply_id", r.param("comment_reply_id", ""), "回复不存在");
            if (!text(me, "uid").equals(text(reply, "user_id"))) throw new StubServer.Refusal(403, "只能删除自己的回复");
            UserArea.list(s, "comment_replies").remove(reply);
            return null;
        });
    }

    /** The content sent: the JSON array of text, image and audio items, which must say something. */
    private static JsonArray content(Request r) throws StubServer.Refusal {
        JsonArray items;
        try {
            JsonElement e = new JsonParser().parse(r.param("content", ""));
            if (!e.isJsonArray()) throw new StubServer.Refusal(400, "内容格式有误");
            items = e.getAsJsonArray();
        } catch (JsonParseException e) {
            throw new StubServer.Refusal(400, "内容格式有误");
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("type").getAsInt() != 0 || !text(item, "content").trim().isEmpty()) return items;
        }
        throw new StubServer.Refusal(400, "请输入需要发送的内容！");
    }

    /** What the app sees of a comment: its author, praise state and count, replies and the first three of them. */
    static JsonObject commentView(StubServer s, JsonObject c, JsonObject me) {
        JsonObject o = author(s, c, me);
        JsonArray replies = new JsonArray();
        int count = 0;
        for (JsonElement e : UserArea.list(s, "comment_replies")) {
            if (text(c, "comment_id").equals(text(e.getAsJsonObject(), "comment_id"))) {
                if (count++ < 3) replies.add(replyView(s, e.getAsJsonObject(), me));
            }
        }
        o.addProperty("reply_count", count);
        o.add("reply_list", replies);
        return o;
    }

    /** An article's comment count as the app keeps it: its comments and their replies. */
    static int count(StubServer s, String relationId) {
        int n = comments(s, relationId);
        for (JsonElement e : UserArea.list(s, "comment_replies")) if (relationId.equals(text(e.getAsJsonObject(), "relation_id"))) n++;
        return n;
    }

    /** The comments on a relation id, without their replies. */
    static int comments(StubServer s, String relationId) {
        int n = 0;
        for (JsonElement e : UserArea.list(s, "comments")) if (relationId.equals(text(e.getAsJsonObject(), "relation_id"))) n++;
        return n;
    }

    /** A reply to a reply names the user it answers. */
    private static JsonObject replyView(StubServer s, JsonObject reply, JsonObject me) {
        JsonObject o = author(s, reply, me);
        JsonObject to = UserArea.userById(s, text(reply, "reply_uid"));
        o.addProperty("reply_nickname", to == null || text(reply, "invi_reply_id").isEmpty() ? "" : text(to, "nickname"));
        return o;
    }

    private static JsonObject author(StubServer s, JsonObject item, JsonObject me) {
        JsonObject o = item.deepCopy();
        String id = text(item, item.has("comment_reply_id") ? "comment_reply_id" : "comment_id");
        JsonObject user = UserArea.userById(s, text(item, "user_id"));
        o.addProperty("nickname", user == null ? "" : text(user, "nickname"));
        o.addProperty("head", user == null ? "" : text(user, "head"));
        o.addProperty("type_name", user == null ? "" : text(user, "type_name"));
        o.addProperty("isDisplayCertifyIdentity", user != null && user.has("isDisplayUserCertifyIdentity") && user.get("isDisplayUserCertifyIdentity").getAsBoolean());
        JsonArray praises = UserArea.list(s, "praises");
        JsonObject mark = new JsonObject();
        mark.addProperty("uid", me == null ? "" : text(me, "uid"));
        mark.addProperty("relation_id", id);
        boolean pointed = false;
        for (JsonElement e : praises) pointed |= text(mark, "uid").equals(text(e.getAsJsonObject(), "uid")) && id.equals(text(e.getAsJsonObject(), "relation_id"));
        o.addProperty("is_point", pointed ? 1 : 0);
        o.addProperty("point_praise", ActionArea.count(praises, id));
        o.addProperty("is_my", me != null && text(me, "uid").equals(text(item, "user_id")) ? 1 : 0);
        return s.withUrls(o).getAsJsonObject();
    }

    private static JsonObject find(StubServer s, String list, String field, String id, String missing) throws StubServer.Refusal {
        for (JsonElement e : UserArea.list(s, list)) {
            if (!id.isEmpty() && id.equals(text(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        throw new StubServer.Refusal(404, missing);
    }

    private static String nextId(StubServer s, String list, String field, String prefix) {
        int max = 0;
        for (JsonElement e : UserArea.list(s, list)) max = Math.max(max, Integer.parseInt(text(e.getAsJsonObject(), field).substring(1)));
        return prefix + (max + 1);
    }

    private static void removeAll(JsonArray items, String field, String value) {
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            if (value.equals(text(it.next().getAsJsonObject(), field))) it.remove();
        }
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
