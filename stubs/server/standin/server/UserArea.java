/*
 * Part of the server stand-in: the user calls. Sign-in by SMS code (the code is issued, kept and
 * printed to standard output, standing in for the SMS gateway), by password or by a third-party
 * account; a signed-in request carries the token header that sign-in handed out. Follows are
 * stored as pairs (their times beside them) and the counts are computed from them. The red point counts
 * the unread notices and messages. A profile counts the user's posts by game and lists those of the game chosen.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class UserArea implements StubServer.Area {
    private final Random random = new Random();

    @Override
    public void register(StubServer s) {
        s.serve("/api/user/sendCode", r -> {
            String phone = phone(r);
            String code = String.format("%06d", random.nextInt(1000000));
            map(s, "codes").addProperty(phone, code);
            System.out.println("[sms] " + phone + " 验证码 " + code);
            return null;
        });
        s.serve("/api/user/login", r -> login(s, r));
        s.serve("/api/user/logout", r -> {
            String token = r.param("token", "");
            String uid = tokenUid(s, token);
            if (uid == null) throw new StubServer.Refusal(401, "请先登录");
            map(s, "revoked_tokens").addProperty(token, uid);
            return null;
        });
        s.serve("/api/user/center", r -> {
            JsonObject me = requireUser(s, r);
            JsonObject o = new JsonObject();
            o.addProperty("follow_count", String.valueOf(count(s, "uid", uid(me))));
            o.addProperty("fans_count", String.valueOf(count(s, "user_id", uid(me))));
            o.addProperty("point_praise", me.has("point_praise") ? me.get("point_praise").getAsString() : "0");
            o.addProperty("is_write", me.has("is_write") ? me.get("is_write").getAsInt() : 0);
            o.addProperty("is_show_exchange_code", me.has("is_show_exchange_code") ? me.get("is_show_exchange_code").getAsInt() : 0);
            return o;
        });
        s.serve("/api/user/follow", r -> {
            JsonObject me = requireUser(s, r);
            JsonObject target = userById(s, r.param("user_id", ""));
            if (target == null) throw new StubServer.Refusal(404, "用户不存在");
            if (uid(target).equals(uid(me))) throw new StubServer.Refusal(400, "不能关注自己");
            remove(list(s, "follows"), uid(me), uid(target));
            remove(list(s, "blocks"), uid(me), uid(target));
            String status = r.param("status", "");
            if ("1".equals(status)) {
                list(s, "follows").add(pair(uid(me), uid(target)));
                map(s, "follow_times").addProperty(uid(me) + ">" + uid(target), String.valueOf(System.currentTimeMillis() / 1000));
            }
            if ("2".equals(status)) list(s, "blocks").add(pair(uid(me), uid(target)));
            return null;
        });
        s.serve("/api/user/bindPhone", r -> {
            JsonObject me = requireUser(s, r);
            String phone = phone(r);
            JsonElement issued = map(s, "codes").get(phone);
            if (issued == null || !issued.getAsString().equals(r.param("captcha", ""))) throw new StubServer.Refusal(400, "验证码错误");
            String verifyValue = r.param("verify_value", "");
            if (!verifyValue.isEmpty() && !map(s, "verify_values").has(verifyValue)) {
                throw new StubServer.Refusal(400, "验证已失效，请重新验证");
            }
            // a phone held by another account is refused before the code and the check are used up
            JsonObject owner = userBy(s, "phone", phone);
            if (owner != null && !uid(owner).equals(uid(me))) throw new StubServer.Refusal(2012, "该手机号已绑定其他账号");
            map(s, "codes").remove(phone);
            map(s, "verify_values").remove(verifyValue);
            me.addProperty("phone", phone);
            return null;
        });
        s.serve("/api/user/checkAuth", r -> {
            String phone = phone(r);
            if ("1".equals(r.param("change_type", ""))) {
                JsonObject user = userBy(s, "phone", phone);
                if (user == null || !r.param("password", "").equals(text(user, "password"))) throw new StubServer.Refusal(400, "密码错误");
            } else {
                checkCode(s, phone, r.param("captcha", ""));
            }
            String value = UUID.randomUUID().toString();
            map(s, "verify_values").addProperty(value, phone);
            JsonObject o = new JsonObject();
            o.addProperty("verify_value", value);
            return o;
        });
        s.serve("/api/user/updateAuth", r -> {
            JsonElement phone = map(s, "verify_values").remove(r.param("verify_value", ""));
            if (phone == null) throw new StubServer.Refusal(400, "验证已失效，请重新验证");
            String password = r.param("password", "");
            if (password.isEmpty()) throw new StubServer.Refusal(400, "密码不能为空");
            JsonObject user = userBy(s, "phone", phone.getAsString());
            if (user == null) throw new StubServer.Refusal(404, "该手机号未注册");
            user.addProperty("password", password);
            return null;
        });
        s.serve("/api/user/bindThird", r -> {
            JsonObject me = requireUser(s, r);
            String type = r.param("third_auth_type", "");
            String key = r.param("authkey", "");
            if (type.isEmpty() || key.isEmpty()) throw new StubServer.Refusal(400, "授权信息不完整");
            JsonObject owner = userByThird(s, type, key);
            if (owner != null && !uid(owner).equals(uid(me))) throw new StubServer.Refusal(2021, "该账号已绑定其他用户");
            object(me, "third_auth").addProperty(type, key);
            object(me, "third_auth_info").addProperty(type, r.param("nickname", ""));
            return null;
        });
        s.serve("/api/user/unbindThird", r -> {
            JsonObject me = requireUser(s, r);
            String type = r.param("third_auth_type", "");
            if (!object(me, "third_auth").has(type)) throw new StubServer.Refusal(400, "未绑定该账号");
            object(me, "third_auth").remove(type);
            object(me, "third_auth_info").remove(type);
            return null;
        });
        s.serve("/api/user/update", r -> {
            JsonObject me = requireUser(s, r);
            if (r.params.has("nickname") && r.param("nickname", "").trim().isEmpty()) throw new StubServer.Refusal(400, "昵称不能为空");
            if (r.params.has("sex") && !r.param("sex", "").matches("[12]")) throw new StubServer.Refusal(400, "性别有误");
            for (String field : new String[]{"nickname", "intro", "sex"}) {
                if (r.params.has(field)) me.addProperty(field, r.param(field, "").trim());
            }
            return null;
        });
        s.serve("/api/user/updateHead", r -> {
            JsonObject me = requireUser(s, r);
            String head = r.param("head", "");
            if (head.isEmpty()) throw new StubServer.Refusal(400, "头像地址为空");
            me.addProperty("head", head);
            JsonObject o = new JsonObject();
            o.addProperty("head_url", head);
            return o;
        });
        s.serve("/api/user/uploadHead", r -> {
            JsonObject me = requireUser(s, r);
            Request.Upload file = r.files.get("file");
            if (file == null) throw new StubServer.Refusal(400, "没有上传文件");
            String url;
            try {
                url = s.saveUpload(file).get("url").getAsString();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            me.addProperty("head", url);
            JsonObject o = new JsonObject();
            o.addProperty("head_url", url);
            return o;
        });
        s.serve("/api/user/profile", r -> {
            JsonObject me = currentUser(s, r);
            String id = r.param("user_id", "");
            JsonObject user = id.isEmpty() ? me : userById(s, id);
            if (user == null) throw new StubServer.Refusal(404, "用户不存在");
            JsonObject detail = new JsonObject();
            detail.add("user", view(s, user, me));
            // the user's posts by game, as the posts page lists its games: 全部游戏 (id "0") with the total, then each game with its count
            String gameId = r.param("game_id", "");
            List<JsonObject> posts = new ArrayList<>();
            JsonArray items = new JsonArray();
            for (JsonElement post : list(s, "posts")) {
                if (uid(user).equals(text(post.getAsJsonObject(), "user_id"))) {
                    posts.add(post.getAsJsonObject());
                    if (!gameId.isEmpty() && !"0".equals(gameId) && !gameId.equals(text(post.getAsJsonObject(), "game_id"))) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("data_id", text(post.getAsJsonObject(), "invi_id"));
                    item.add("inv_data", FeedArea.post(s, post.getAsJsonObject(), me == null ? "" : uid(me)));
                    items.add(item);
                }
            }
            JsonArray summary = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("title", "全部游戏");
            all.addProperty("game_id", "0");
            all.addProperty("cnt", String.valueOf(posts.size()));
            summary.add(all);
            for (JsonElement game : MePagesArea.games(posts)) {
                int n = 0;
                for (JsonObject post : posts) if (text(game.getAsJsonObject(), "game_id").equals(text(post, "game_id"))) n++;
                game.getAsJsonObject().addProperty("cnt", String.valueOf(n));
                summary.add(game);
            }
            detail.add("game_art_summary", summary);
            JsonObject o = new JsonObject();
            o.add("obj", detail);
            o.add("list", page(items, r));
            return s.withUrls(o);
        });
        s.serve("/api/user/compose", r -> {
            JsonObject me = requireUser(s, r);
            String gameId = r.param("game_id", "");
            JsonArray games = new JsonArray();
            List<JsonObject> shown = new ArrayList<>();
            for (JsonElement e : list(s, "articles")) {
                JsonObject art = e.getAsJsonObject();
                if (!uid(me).equals(text(art, "user_id"))) continue;
                JsonObject game = new JsonObject();
                game.addProperty("title", text(art, "game_name"));
                game.addProperty("game_id", text(art, "game_id"));
                if (!games.contains(game)) games.add(game);
                if (gameId.isEmpty() || gameId.equals(text(art, "game_id"))) shown.add(art);
            }
            // sort_type 1: oldest first, else newest first
            boolean oldest = r.intParam("sort_type", 0) == 1;
            shown.sort((a, b) -> (oldest ? 1 : -1) * Long.compare(Long.parseLong(text(a, "release_time")), Long.parseLong(text(b, "release_time"))));
            JsonArray mine = new JsonArray();
            for (JsonObject art : shown) mine.add(art);
            JsonObject wrapper = new JsonObject();
            wrapper.add("game_list", games);
            JsonObject o = new JsonObject();
            o.add("obj", wrapper);
            o.add("list", page(mine, r));
            return s.withUrls(o);
        });
        s.serve("/api/user/favoriteGame", r -> {
            // the home sends it at each start, signed in or not: a signed-out phone's call is taken, with no one to keep the game for
            JsonObject me = currentUser(s, r);
            if (me == null) return null;
            String gameId = r.param("game_id", "");
            if (gameId.isEmpty()) throw new StubServer.Refusal(400, "游戏为空");
            map(s, "favorite_games").addProperty(uid(me), gameId);
            return null;
        });
        s.serve("/api/user/updateGeTuiCid", r -> {
            String cid = r.param("cid", "");
            if (cid.isEmpty()) throw new StubServer.Refusal(400, "推送id为空");
            JsonObject me = currentUser(s, r);
            map(s, "push_cids").addProperty(cid, me == null ? "guest" : uid(me));
            return null;
        });
        s.serve("/api/user/redPoint", r -> {
            JsonObject me = requireUser(s, r);
            int unread = 0;
            for (JsonElement notice : list(s, "notices")) {
                if (!readList(s, uid(me)).contains(notice.getAsJsonObject().get("id"))) unread++;
            }
            unread += MessageCenterArea.unread(s, uid(me));
            JsonObject o = new JsonObject();
            o.addProperty("notice_count", unread);
            return o;
        });
        s.serve("/api/user/notices", r -> {
            JsonObject me = currentUser(s, r);
            JsonArray reads = readList(s, me == null ? "guest" : uid(me));
            JsonArray notices = new JsonArray();
            for (JsonElement e : list(s, "notices")) {
                JsonObject notice = e.getAsJsonObject().deepCopy();
                notice.addProperty("isRead", reads.contains(notice.get("id")));
                notices.add(notice);
            }
            return s.withUrls(page(notices, r));
        });
        s.serve("/api/user/noticeRead", r -> {
            JsonObject me = currentUser(s, r);
            String id = r.param("id", "");
            boolean known = false;
            for (JsonElement notice : list(s, "notices")) known |= id.equals(text(notice.getAsJsonObject(), "id"));
            if (!known) throw new StubServer.Refusal(404, "公告不存在");
            JsonArray reads = readList(s, me == null ? "guest" : uid(me));
            if (!reads.contains(new com.google.gson.JsonPrimitive(id))) reads.add(id);
            return null;
        });
        s.serve("/api/user/history", r -> {
            JsonObject me = requireUser(s, r);
            JsonArray mine = new JsonArray();
            for (JsonElement e : list(s, "history")) {
                if (uid(me).equals(text(e.getAsJsonObject(), "uid"))) mine.add(e);
            }
            return s.withUrls(page(mine, r));
        });
        s.serve("/api/user/historyDelete", r -> {
            JsonObject me = requireUser(s, r);
            boolean all = r.intParam("type", 0) == 3;
            String ids = "," + r.param("log_ids", "") + ",";
            if (!all && ids.equals(",,")) throw new StubServer.Refusal(400, "没有选择记录");
            JsonArray history = list(s, "history");
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject item = history.get(i).getAsJsonObject();
                if (uid(me).equals(text(item, "uid")) && (all || ids.contains("," + text(item, "logId") + ","))) history.remove(i);
            }
            return null;
        });
    }

    private JsonElement login(StubServer s, Request r) throws StubServer.Refusal {
        String type = r.param("login_type", "");
        JsonObject user;
        if ("2".equals(type)) {
            String third = r.param("third_auth_type", "");
            String key = r.param("authkey", "");
            if (third.isEmpty() || key.isEmpty()) throw new StubServer.Refusal(400, "授权信息不完整");
            user = userByThird(s, third, key);
            if (user == null) {
                user = newUser(s, "", r.param("nickname", ""), r.param("head", ""));
                object(user, "third_auth").addProperty(third, key);
                object(user, "third_auth_info").addProperty(third, r.param("nickname", ""));
            }
        } else if ("3".equals(type)) {
            String phone = phone(r);
            user = userBy(s, "phone", phone);
            if (user == null) throw new StubServer.Refusal(400, "该手机号未注册");
            if (text(user, "password").isEmpty()) throw new StubServer.Refusal(2019, "该账号未设置密码");
            if (!r.param("password", "").equals(text(user, "password"))) throw new StubServer.Refusal(400, "密码错误");
        } else {
            String phone = phone(r);
            checkCode(s, phone, r.param("captcha", ""));
            user = userBy(s, "phone", phone);
            if (user == null) user = newUser(s, phone, "", "");
        }
        String signed = uid(user) + "." + UUID.randomUUID().toString().replace("-", "");
        String token = signed + "." + sign(signed);
        JsonObject o = view(s, user, null);
        o.addProperty("token", token);
        return o;
    }

    /** The user whose token the request carries, or null. */
    public static JsonObject currentUser(StubServer s, Request r) {
        String uid = tokenUid(s, r.header("token"));
        return uid == null ? null : userById(s, uid);
    }

    /**
     * The user a token names: a token is the uid, a nonce and their signature, so that it still holds
     * when the stand-in starts again (the app keeps its sign-in); a sign-out revokes it.
     */
    private static String tokenUid(StubServer s, String token) {
        if (token == null || map(s, "revoked_tokens").has(token)) return null;
        int sig = token.lastIndexOf('.');
        if (sig < 0 || !token.substring(sig + 1).equals(sign(token.substring(0, sig)))) return null;
        return token.substring(0, token.indexOf('.'));
    }

    private static String sign(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(("stand-in-secret:" + text).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject requireUser(StubServer s, Request r) throws StubServer.Refusal {
        JsonObject me = currentUser(s, r);
        if (me == null) throw new StubServer.Refusal(401, "请先登录");
        return me;
    }

    /** What the app sees of a user: no password or third-party keys, counts and follow state added. */
    private static JsonObject view(StubServer s, JsonObject user, JsonObject me) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.remove("third_auth");
        o.addProperty("is_set_password", text(user, "password").isEmpty() ? "0" : "1");
        o.addProperty("user_id", uid(user));
        o.addProperty("follow_count", String.valueOf(count(s, "uid", uid(user))));
        o.addProperty("fans_count", String.valueOf(count(s, "user_id", uid(user))));
        String status = "0";
        if (me != null && contains(list(s, "follows"), uid(me), uid(user))) status = "1";
        if (me != null && contains(list(s, "blocks"), uid(me), uid(user))) status = "2";
        o.addProperty("follow_status", status);
        return s.withUrls(o).getAsJsonObject();
    }

    private static JsonObject newUser(StubServer s, String phone, String nickname, String head) {
        int max = 10000;
        for (JsonElement e : list(s, "users")) max = Math.max(max, Integer.parseInt(uid(e.getAsJsonObject())));
        JsonObject user = new JsonObject();
        String uid = String.valueOf(max + 1);
        user.addProperty("uid", uid);
        user.addProperty("nickname", nickname.isEmpty() ? "玩家" + uid : nickname);
        user.addProperty("head", head);
        user.addProperty("phone", phone);
        user.addProperty("password", "");
        user.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        list(s, "users").add(user);
        return user;
    }

    private static String phone(Request r) throws StubServer.Refusal {
        String phone = r.param("phone", "").trim();
        if (!phone.matches("1\\d{10}")) throw new StubServer.Refusal(400, "请输入正确的手机号");
        return phone;
    }

    /** A code is good once, for the phone it was issued to. */
    private static void checkCode(StubServer s, String phone, String captcha) throws StubServer.Refusal {
        JsonElement issued = map(s, "codes").get(phone);
        if (captcha.isEmpty() || issued == null || !issued.getAsString().equals(captcha)) throw new StubServer.Refusal(400, "验证码错误");
        map(s, "codes").remove(phone);
    }

    static JsonObject userById(StubServer s, String uid) {
        return userBy(s, "uid", uid);
    }

    private static JsonObject userBy(StubServer s, String field, String value) {
        if (value.isEmpty()) return null;
        for (JsonElement e : list(s, "users")) {
            if (value.equals(text(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject userByThird(StubServer s, String type, String key) {
        for (JsonElement e : list(s, "users")) {
            if (key.equals(text(object(e.getAsJsonObject(), "third_auth"), type))) return e.getAsJsonObject();
        }
        return null;
    }

    private static int count(StubServer s, String side, String uid) {
        int n = 0;
        for (JsonElement e : list(s, "follows")) if (uid.equals(text(e.getAsJsonObject(), side))) n++;
        return n;
    }

    private static JsonObject pair(String uid, String userId) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("user_id", userId);
        return o;
    }

    private static boolean contains(JsonArray pairs, String uid, String userId) {
        return pairs.contains(pair(uid, userId));
    }

    private static void remove(JsonArray pairs, String uid, String userId) {
        pairs.remove(pair(uid, userId));
    }

    private static JsonArray readList(StubServer s, String uid) {
        JsonObject reads = map(s, "notice_reads");
        if (!reads.has(uid)) reads.add(uid, new JsonArray());
        return reads.getAsJsonArray(uid);
    }

    /** One page of a list, by the page (from 1) and size parameters. */
    static JsonArray page(JsonArray all, Request r) {
        int page = Math.max(r.intParam("page", 1), 1);
        int size = Math.max(r.intParam("size", 10), 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    static JsonArray list(StubServer s, String name) {
        if (!s.store.has(name)) s.store.add(name, new JsonArray());
        return s.store.getAsJsonArray(name);
    }

    static JsonObject map(StubServer s, String name) {
        return object(s.store, name);
    }

    private static JsonObject object(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonObject()) o.add(name, new JsonObject());
        return o.getAsJsonObject(name);
    }

    private static String uid(JsonObject user) {
        return text(user, "uid");
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
