/*
 * Part of the server stand-in: private chats (api/message/chatList, sendChat), the signed-in
 * user's messages (api/message/home, type 0: MessageCenterArea's approval and new-fan messages)
 * and chat sessions (type 1: one row a peer, newest first, with the unread
 * count from that peer) and deleting a session (deleteChat: it leaves the deleter's list until a
 * new chat comes). Reading a chat marks the peer's chats to the reader as read.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/message/chatList", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String uid = text(me, "uid");
            JsonObject peer = peer(s, r.param("receive_uid", ""));
            JsonArray all = new JsonArray();
            for (JsonElement e : UserArea.list(s, "chats")) {
                JsonObject c = e.getAsJsonObject();
                if (!between(c, uid, text(peer, "uid"))) continue;
                if (text(c, "receive_uid").equals(uid)) c.addProperty("is_read", 1);
                all.add(view(s, c));
            }
            JsonObject head = new JsonObject();
            head.addProperty("nickname", text(peer, "nickname"));
            JsonObject o = new JsonObject();
            o.add("obj", head);
            o.add("list", s.withUrls(UserArea.page(all, r)));
            return o;
        });
        s.serve("/api/message/sendChat", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject peer = peer(s, r.param("receive_uid", ""));
            String content = r.param("content", "").trim();
            if (content.isEmpty()) throw new StubServer.Refusal(400, "内容不能为空");
            if (text(peer, "uid").equals(text(me, "uid"))) throw new StubServer.Refusal(400, "不能给自己发私信");
            JsonArray chats = UserArea.list(s, "chats");
            JsonObject c = new JsonObject();
            c.addProperty("chat_id", String.valueOf(chats.size() + 1));
            c.addProperty("uid", text(me, "uid"));
            c.addProperty("receive_uid", text(peer, "uid"));
            c.addProperty("type", r.intParam("type", 0));
            c.addProperty("content", content);
            c.addProperty("width", r.intParam("width", 0));
            c.addProperty("height", r.intParam("height", 0));
            c.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            c.addProperty("is_read", 0);
            c.add("deleted_by", new JsonArray());
            chats.add(c);
            return s.withUrls(view(s, c));
        });
        s.serve("/api/message/home", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String uid = text(me, "uid");
            if (r.intParam("type", 0) != 1) {
                JsonArray messages = new JsonArray();
                for (JsonObject m : MessageCenterArea.home(s, uid)) messages.add(m);
                return s.withUrls(UserArea.page(messages, r));
            }
            Map<String, JsonObject> sessions = new LinkedHashMap<>();
            JsonArray chats = UserArea.list(s, "chats");
            for (int i = chats.size() - 1; i >= 0; i--) {
                JsonObject c = chats.get(i).getAsJsonObject();
                if (!text(c, "uid").equals(uid) && !text(c, "receive_uid").equals(uid)) continue;
                if (c.getAsJsonArray("deleted_by").contains(new com.google.gson.JsonPrimitive(uid))) continue;
                String other = text(c, "uid").equals(uid) ? text(c, "receive_uid") : text(c, "uid");
                JsonObject row = sessions.get(other);
                if (row == null) {
                    JsonObject user = UserArea.userById(s, other);
                    row = new JsonObject();
                    row.addProperty("receive_uid", other);
                    row.addProperty("nickname", user == null ? "" : text(user, "nickname"));
                    row.addProperty("head", user == null ? "" : text(user, "head"));
                    row.addProperty("content", c.get("type").getAsInt() == 0 ? text(c, "content") : "[图片]");
                    row.addProperty("time", text(c, "time"));
                    row.addProperty("red_cnt", "0");
                    row.addProperty("is_red_dot", 0);
                    sessions.put(other, row);
                }
                if (text(c, "receive_uid").equals(uid) && c.get("is_read").getAsInt() == 0) {
                    row.addProperty("red_cnt", String.valueOf(Integer.parseInt(text(row, "red_cnt")) + 1));
                    row.addProperty("is_red_dot", 1);
                }
            }
            JsonArray all = new JsonArray();
            for (JsonObject row : sessions.values()) all.add(row);
            return s.withUrls(UserArea.page(all, r));
        });
        s.serve("/api/message/deleteChat", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String uid = text(me, "uid");
            String other = text(peer(s, r.param("receive_uid", "")), "uid");
            boolean any = false;
            for (JsonElement e : UserArea.list(s, "chats")) {
                JsonObject c = e.getAsJsonObject();
                JsonArray by = c.getAsJsonArray("deleted_by");
                if (between(c, uid, other) && !by.contains(new com.google.gson.JsonPrimitive(uid))) {
                    by.add(uid);
                    any = true;
                }
            }
            if (!any) throw new StubServer.Refusal(404, "会话不存在");
            return null;
        });
    }

    private static JsonObject peer(StubServer s, String uid) throws StubServer.Refusal {
        JsonObject peer = UserArea.userById(s, uid);
        if (peer == null) throw new StubServer.Refusal(404, "用户不存在");
        return peer;
    }

    private static boolean between(JsonObject c, String a, String b) {
        return text(c, "uid").equals(a) && text(c, "receive_uid").equals(b)
                || text(c, "uid").equals(b) && text(c, "receive_uid").equals(a);
    }

    /** A chat as the app reads it (ChatItem), with the sender's user_info. */
    private static JsonObject view(StubServer s, JsonObject c) {
        JsonObject v = c.deepCopy();
        v.remove("deleted_by");
        JsonObject sender = UserArea.userById(s, text(c, "uid"));
        JsonObject info = new JsonObject();
        info.addProperty("uid", text(c, "uid"));
        info.addProperty("nickname", sender == null ? "" : text(sender, "nickname"));
        info.addProperty("head", sender == null ? "" : text(sender, "head"));
        v.add("user_info", info);
        return v;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
