/*
 * Part of the server stand-in: the community. Posts are the store's "posts" (what a user
 * publishes is stored there and then listed); a game's community lists that game's posts, pinned
 * ones (is_top) first, then by heat (praises and replies) or newest first; its topics are the
 * topics ("#name#") the stored posts carry, with their post and read counts; a topic's page lists
 * the posts that carry it. A post's detail counts a read and lists its comments (CommentArea's
 * store). A post carries what a share of it shows, with its link on this server. Only the author
 * deletes a post. Live rooms are the store's "live_rooms" (per game). A game's first ten topics
 * are the hot tags offered when posting.
 * Following a game adds it to, or takes it from, the user's "game_follows" (GameArea's store).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunityArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/community/gameHome", r -> {
            String gameId = r.param("gameId", "");
            JsonObject game = game(s, gameId);
            if (game == null) throw new StubServer.Refusal(404, "游戏不存在");
            JsonObject me = UserArea.currentUser(s, r);
            List<JsonObject> posts = posts(s, p -> gameId.equals(text(p, "game_id")));
            boolean hot = r.intParam("orderType", 0) == 0;
            posts.sort((a, b) -> {
                int top = Integer.compare(intOf(b, "is_top"), intOf(a, "is_top"));
                if (top != 0) return top;
                if (hot) {
                    int heat = Integer.compare(heat(s, b), heat(s, a));
                    if (heat != 0) return heat;
                }
                return Long.compare(longOf(b, "time"), longOf(a, "time"));
            });
            int reads = 0;
            for (JsonObject p : posts) reads += intOf(p, "read_num");
            JsonObject info = new JsonObject();
            info.addProperty("game_name", text(game, "game_name"));
            info.addProperty("icon", text(game, "icon"));
            info.addProperty("postsNum", String.valueOf(posts.size()));
            info.addProperty("browserNum", String.valueOf(reads));
            info.addProperty("follow_status", me != null && GameArea.follows(s, me).contains(new JsonPrimitive(gameId)) ? "1" : "0");
            JsonObject head = new JsonObject();
            head.add("game_info", info);
            head.add("liveRoomList", rooms(s, gameId));
            return withList(s, head, views(s, posts, me), r);
        });
        s.serve("/api/community/topics", r -> {
            String gameId = r.param("gameId", "");
            JsonArray topics = new JsonArray();
            for (Map.Entry<String, int[]> t : topics(s, gameId).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("topicTitle", t.getKey());
                o.addProperty("gameId", gameId);
                o.addProperty("discussNum", String.valueOf(t.getValue()[0]));
                o.addProperty("readNum", String.valueOf(t.getValue()[1]));
                topics.add(o);
            }
            return UserArea.page(topics, r);
        });
        s.serve("/api/community/hotTags", r -> {
            JsonArray tags = new JsonArray();
            for (String t : topics(s, r.param("game_id", "")).keySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("title", t);
                tags.add(o);
            }
            return UserArea.page(tags, r);
        });
        s.serve("/api/community/home", r -> {
            String gameId = r.param("game_id", "");
            JsonObject me = UserArea.currentUser(s, r);
            JsonArray games = new JsonArray();
            JsonArray topicList = new JsonArray();
            for (JsonElement id : me == null ? new JsonArray() : GameArea.follows(s, me)) {
                JsonObject game = game(s, id.getAsString());
                if (game == null) continue;
                games.add(gameInfo(game));
                for (Map.Entry<String, int[]> t : topics(s, id.getAsString()).entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("topicTitle", t.getKey());
                    o.addProperty("gameId", id.getAsString());
                    o.addProperty("discussNum", String.valueOf(t.getValue()[0]));
                    o.addProperty("readNum", String.valueOf(t.getValue()[1]));
                    topicList.add(o);
                }
            }
            List<JsonObject> posts = posts(s, p -> gameId.isEmpty() || gameId.equals(text(p, "game_id")));
            posts.sort((a, b) -> Long.compare(longOf(b, "time"), longOf(a, "time")));
            JsonObject head = new JsonObject();
            head.add("gameList", s.withUrls(games));
            head.add("topicList", topicList);
            return withList(s, head, views(s, posts, me), r);
        });
        s.serve("/api/community/liveRooms", r -> {
            String gameId = r.param("gameId", "");
            JsonArray games = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : UserArea.list(s, "live_rooms")) {
                String id = text(e.getAsJsonObject(), "game_id");
                JsonObject game = game(s, id);
                if (game != null && !seen.contains(id)) {
                    seen.add(id);
                    games.add(gameInfo(game));
                }
            }
            JsonObject head = new JsonObject();
            head.add("gameList", s.withUrls(games));
            return withList(s, head, rooms(s, gameId.equals("0") ? "" : gameId), r);
        });
        s.serve("/api/community/topicDetail", r -> {
            String gameId = r.param("gameId", "");
            String title = r.param("topicTitle", "");
            if (title.isEmpty()) throw new StubServer.Refusal(400, "话题不存在");
            JsonObject me = UserArea.currentUser(s, r);
            List<JsonObject> posts = posts(s, p -> (gameId.isEmpty() || gameId.equals(text(p, "game_id"))) && topicsOf(p).contains(title));
            posts.sort((a, b) -> Long.compare(longOf(b, "time"), longOf(a, "time")));
            int reads = 0;
            for (JsonObject p : posts) reads += intOf(p, "read_num");
            JsonObject head = new JsonObject();
            head.addProperty("title", title);
            head.addProperty("discuss_num", String.valueOf(posts.size()));
            head.addProperty("read_num", String.valueOf(reads));
            return withList(s, head, views(s, posts, me), r);
        });
        s.serve("/api/community/postsDetail", r -> {
            JsonObject post = post(s, r.param("invi_id", ""));
            JsonObject me = UserArea.currentUser(s, r);
            if (r.intParam("page", 1) == 1) post.addProperty("read_num", intOf(post, "read_num") + 1);
            JsonArray comments = new JsonArray();
            JsonArray all = UserArea.list(s, "comments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (text(post, "invi_id").equals(text(c, "relation_id"))) comments.add(CommentArea.commentView(s, c, me));
            }
            return withList(s, view(s, post, me), comments, r);
        });
        s.serve("/api/community/deletePosts", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject post = post(s, r.param("invi_id", ""));
            if (!text(me, "uid").equals(text(post, "user_id"))) throw new StubServer.Refusal(403, "只能删除自己的帖子");
            UserArea.list(s, "posts").remove(post);
            return null;
        });
        s.serve("/api/community/followGame", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            String gameId = r.param("game_id", "");
            if (game(s, gameId) == null) throw new StubServer.Refusal(404, "游戏不存在");
            JsonArray followed = GameArea.follows(s, me);
            JsonPrimitive id = new JsonPrimitive(gameId);
            if ("1".equals(r.param("is_follow", ""))) {
                if (!followed.contains(id)) followed.add(id);
            } else {
                followed.remove(id);
            }
            return null;
        });
        s.serve("/api/community/postTopic", r -> {
            JsonObject me = UserArea.requireUser(s, r);
            JsonObject game = game(s, r.param("game_id", ""));
            if (game == null) throw new StubServer.Refusal(400, "请选择游戏");
            JsonArray content;
            try {
                content = new JsonParser().parse(r.param("content", "[]")).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                throw new StubServer.Refusal(400, "帖子内容有误");
            }
            boolean hasText = false;
            for (JsonElement block : content) {
                JsonObject b = block.getAsJsonObject();
                if (intOf(b, "type") == 0 && !text(b, "content").trim().isEmpty()) hasText = true;
            }
            if (!hasText) throw new StubServer.Refusal(400, "请输入游戏心得");
            JsonArray topics = new JsonArray();
            for (String t : r.param("topics", "").split("#")) {
                if (!t.trim().isEmpty()) topics.add("#" + t.trim() + "#");
            }
            JsonObject post = new JsonObject();
            post.addProperty("invi_id", nextId(s));
            post.addProperty("title", r.param("title", ""));
            post.add("content", content);
            post.add("topics", topics);
            post.addProperty("user_id", text(me, "uid"));
            post.addProperty("game_id", text(game, "game_id"));
            post.addProperty("game_name", text(game, "game_name"));
            post.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            post.addProperty("reply_num", 0);
            post.addProperty("read_num", 0);
            post.addProperty("share_num", 0);
            UserArea.list(s, "posts").add(post);
            return view(s, post, me);
        });
    }

    /** A post as the app reads it: its author, whether the user follows the author, praises and replies. */
    static JsonObject view(StubServer s, JsonObject post, JsonObject me) {
        JsonObject o = post.deepCopy();
        String uid = me == null ? "" : text(me, "uid");
        JsonObject author = UserArea.userById(s, text(post, "user_id"));
        if (author != null) {
            o.addProperty("nickname", text(author, "nickname"));
            o.addProperty("user_head", text(author, "head"));
            o.addProperty("type_name", text(author, "type_name"));
        }
        boolean follows = false;
        for (JsonElement e : UserArea.list(s, "follows")) {
            JsonObject f = e.getAsJsonObject();
            if (uid.equals(text(f, "uid")) && text(post, "user_id").equals(text(f, "user_id"))) follows = true;
        }
        o.addProperty("follow_status", follows ? 1 : 0);
        int praises = 0;
        boolean mine = false;
        for (JsonElement e : UserArea.list(s, "praises")) {
            JsonObject m = e.getAsJsonObject();
            if (!text(post, "invi_id").equals(text(m, "relation_id"))) continue;
            praises++;
            mine |= uid.equals(text(m, "uid"));
        }
        o.addProperty("point_praise", praises);
        o.addProperty("is_point", mine ? 1 : 0);
        o.addProperty("reply_num", intOf(post, "reply_num") + comments(s, text(post, "invi_id")));
        o.add("share_info", share(s, post));
        return s.withUrls(o).getAsJsonObject();
    }

    /** What a share of a post shows: its title, first words and first picture, and its link on this server. */
    static JsonObject share(StubServer s, JsonObject post) {
        JsonObject share = new JsonObject();
        share.addProperty("share_title", text(post, "title"));
        share.addProperty("share_desc", "");
        share.addProperty("share_icon", "");
        if (post.has("content") && post.get("content").isJsonArray()) for (JsonElement e : post.getAsJsonArray("content")) {
            JsonObject b = e.getAsJsonObject();
            if (intOf(b, "type") == 0 && text(share, "share_desc").isEmpty()) share.addProperty("share_desc", text(b, "content"));
            if (b.has("image") && b.get("image").isJsonObject() && text(share, "share_icon").isEmpty()) share.addProperty("share_icon", text(b.getAsJsonObject("image"), "url"));
        }
        share.addProperty("share_url", s.baseUrl() + "share/post/" + text(post, "invi_id"));
        return share;
    }

    private static JsonArray views(StubServer s, List<JsonObject> posts, JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonObject p : posts) out.add(view(s, p, me));
        return out;
    }

    private static JsonObject withList(StubServer s, JsonObject head, JsonArray all, Request r) {
        JsonObject o = new JsonObject();
        o.add("obj", s.withUrls(head));
        o.add("list", UserArea.page(all, r));
        return o;
    }

    private interface PostFilter {
        boolean keep(JsonObject post);
    }

    private static List<JsonObject> posts(StubServer s, PostFilter filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : UserArea.list(s, "posts")) {
            if (filter.keep(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject post(StubServer s, String id) throws StubServer.Refusal {
        for (JsonElement e : UserArea.list(s, "posts")) {
            if (!id.isEmpty() && id.equals(text(e.getAsJsonObject(), "invi_id"))) return e.getAsJsonObject();
        }
        throw new StubServer.Refusal(404, "帖子不存在或已被删除");
    }

    /** A game's topics, most discussed first: title -> {posts, reads}. */
    private static Map<String, int[]> topics(StubServer s, String gameId) {
        Map<String, int[]> topics = new LinkedHashMap<>();
        List<JsonObject> posts = posts(s, p -> gameId.equals(text(p, "game_id")));
        posts.sort((a, b) -> Long.compare(longOf(b, "time"), longOf(a, "time")));
        for (JsonObject p : posts) {
            for (String t : topicsOf(p)) {
                int[] n = topics.computeIfAbsent(t, k -> new int[2]);
                n[0]++;
                n[1] += intOf(p, "read_num");
            }
        }
        List<Map.Entry<String, int[]>> sorted = new ArrayList<>(topics.entrySet());
        sorted.sort((a, b) -> Integer.compare(b.getValue()[0], a.getValue()[0]));
        Map<String, int[]> out = new LinkedHashMap<>();
        for (Map.Entry<String, int[]> e : sorted) out.put(e.getKey(), e.getValue());
        return out;
    }

    private static List<String> topicsOf(JsonObject post) {
        List<String> out = new ArrayList<>();
        if (post.has("topics") && post.get("topics").isJsonArray()) {
            for (JsonElement t : post.getAsJsonArray("topics")) out.add(t.getAsString());
        }
        return out;
    }

    private static JsonArray rooms(StubServer s, String gameId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : UserArea.list(s, "live_rooms")) {
            if (gameId.isEmpty() || gameId.equals(text(e.getAsJsonObject(), "game_id"))) out.add(e);
        }
        return s.withUrls(out).getAsJsonArray();
    }

    private static JsonObject gameInfo(JsonObject game) {
        JsonObject o = new JsonObject();
        o.addProperty("gameId", text(game, "game_id"));
        o.addProperty("gameName", text(game, "game_name"));
        o.addProperty("gameIcon", text(game, "icon"));
        o.addProperty("title", text(game, "game_name"));
        return o;
    }

    private static JsonObject game(StubServer s, String id) {
        for (JsonElement e : UserArea.list(s, "games")) {
            if (id.equals(text(e.getAsJsonObject(), "game_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static int heat(StubServer s, JsonObject post) {
        int n = comments(s, text(post, "invi_id")) + intOf(post, "reply_num");
        for (JsonElement e : UserArea.list(s, "praises")) {
            if (text(post, "invi_id").equals(text(e.getAsJsonObject(), "relation_id"))) n++;
        }
        return n;
    }

    static int comments(StubServer s, String postId) {
        int n = 0;
        for (JsonElement e : UserArea.list(s, "comments")) {
            if (postId.equals(text(e.getAsJsonObject(), "relation_id"))) n++;
        }
        return n;
    }

    private static String nextId(StubServer s) {
        long max = 0;
        for (JsonElement e : UserArea.list(s, "posts")) {
            try {
                max = Math.max(max, Long.parseLong(text(e.getAsJsonObject(), "invi_id")));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers take no part in numbering
            }
        }
        return String.valueOf(max + 1);
    }

    static int intOf(JsonObject o, String field) {
        try {
            return Integer.parseInt(text(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long longOf(JsonObject o, String field) {
        try {
            return Long.parseLong(text(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
