/*
 * Part of the server stand-in: search. Every search looks for its keyword (case ignored) in what
 * the store holds: games by name, tools by name, users by nickname, articles by title and intro,
 * courses by name and intro, posts by title and text; a game search (game_id other than "0")
 * keeps only that game's items. An empty keyword is refused. The first page of each search counts
 * its keyword; the hot words of a search scope (h_id) or a game are the words seeded for it (for
 * "0", every game's), then the words searched most in that game (or in all games), up to ten.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/search/hot", r -> {
            String hId = r.param("h_id", "1");
            JsonArray out = new JsonArray();
            List<String> words = new ArrayList<>();
            for (JsonElement e : UserArea.list(s, "hot_words")) {
                JsonObject w = e.getAsJsonObject();
                boolean mine = !hId.isEmpty() && hId.equals(text(w, "h_id")) || w.has("game_id") && inGame(gameOf(r), w);
                if (!mine || out.size() >= 10) continue;
                JsonObject o = w.deepCopy();
                o.remove("h_id");
                o.remove("game_id");
                out.add(o);
                words.add(text(w, "hot_word"));
            }
            List<Map.Entry<String, JsonElement>> counted = new ArrayList<>(UserArea.map(s, "search_counts").getAsJsonObject().entrySet());
            String game = gameOf(r);
            counted.removeIf(c -> !c.getKey().startsWith(game + ":"));
            counted.sort((a, b) -> Integer.compare(b.getValue().getAsInt(), a.getValue().getAsInt()));
            for (Map.Entry<String, JsonElement> c : counted) {
                String word = c.getKey().substring(game.length() + 1);
                if (words.contains(word) || out.size() >= 10) continue;
                JsonObject o = new JsonObject();
                o.addProperty("hot_word", word);
                out.add(o);
                words.add(word);
            }
            return out;
        });
        s.serve("/api/search/all", r -> {
            String key = keyword(s, r);
            String game = gameOf(r);
            JsonArray articles = articles(s, key, game);
            JsonArray posts = posts(s, r, key, game);
            JsonObject head = new JsonObject();
            head.add("game_list", "0".equals(game) ? games(s, key) : new JsonArray());
            head.add("tool_list", tools(s, key, game));
            JsonObject users = new JsonObject();
            users.add("data", first(users(s, key), 5));
            head.add("res_user", users);
            head.add("articleList", first(articles, 3));
            head.add("bestContentList", first(courses(s, key, game), 3));
            head.add("postsList", first(posts, 3));
            // the results: tools to open (1), articles (2) and posts (3)
            JsonArray found = new JsonArray();
            for (JsonElement e : tools(s, key, game)) {
                JsonObject t = e.getAsJsonObject();
                found.add(content(1, text(t, "tool_id"), text(t, "tool_name"), t.getAsJsonObject("relation_param"), "", "", text(t, "game_name"), "", "0", "0"));
            }
            for (JsonElement e : articles) {
                JsonObject a = e.getAsJsonObject();
                JsonObject param = new JsonObject();
                param.addProperty("art_id", text(a, "art_id"));
                found.add(content(2, text(a, "art_id"), text(a, "title"), param, text(a, "type"), text(a, "intro"), text(a, "game_name"), text(a, "nickname"), text(a, "point_praise", "0"), text(a, "comment_count", "0")));
            }
            for (JsonElement e : posts) {
                JsonObject p = e.getAsJsonObject();
                JsonObject param = new JsonObject();
                param.addProperty("invi_id", text(p, "invi_id"));
                found.add(content(3, text(p, "invi_id"), text(p, "title"), param, "0", postText(p), text(p, "game_name"), text(p, "nickname"), text(p, "point_praise", "0"), text(p, "reply_num", "0")));
            }
            JsonObject o = new JsonObject();
            o.add("obj", head);
            o.add("list", UserArea.page(found, r));
            return o;
        });
        s.serve("/api/search/games", r -> UserArea.page(games(s, keyword(s, r)), r));
        s.serve("/api/search/tools", r -> tools(s, keyword(s, r), gameOf(r)));
        s.serve("/api/search/users", r -> UserArea.page(users(s, keyword(s, r)), r));
        // course_id: only the articles of that course (a search inside a course)
        s.serve("/api/search/articles", r -> UserArea.page(inCourse(s, r.param("course_id", ""), articles(s, keyword(s, r), gameOf(r))), r));
        s.serve("/api/search/courses", r -> UserArea.page(courses(s, keyword(s, r), gameOf(r)), r));
        s.serve("/api/search/posts", r -> UserArea.page(posts(s, r, keyword(s, r), gameOf(r)), r));
    }

    /** The keyword of a search, refused when empty; a first page counts it. */
    private static String keyword(StubServer s, Request r) throws StubServer.Refusal {
        String key = r.param("keyword", "").trim();
        if (key.isEmpty()) throw new StubServer.Refusal(400, "请输入搜索关键字");
        if (r.intParam("page", 1) == 1) {
            JsonObject counts = UserArea.map(s, "search_counts");
            String k = gameOf(r) + ":" + key;
            counts.addProperty(k, (counts.has(k) ? counts.get(k).getAsInt() : 0) + 1);
        }
        return key.toLowerCase(Locale.ROOT);
    }

    private static String gameOf(Request r) {
        String game = r.param("game_id", "0");
        return game.isEmpty() ? "0" : game;
    }

    private static boolean matches(String key, String... texts) {
        for (String t : texts) if (t.toLowerCase(Locale.ROOT).contains(key)) return true;
        return false;
    }

    private static boolean inGame(String game, JsonObject o) {
        return "0".equals(game) || game.equals(text(o, "game_id"));
    }

    private static JsonArray games(StubServer s, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : UserArea.list(s, "games")) {
            JsonObject g = e.getAsJsonObject();
            if (matches(key, text(g, "game_name"), text(g, "title"))) out.add(s.withUrls(g));
        }
        return out;
    }

    /** Tools as the app reads them (ToolListItem): the tool's page is served under tool/. */
    static JsonArray tools(StubServer s, String key, String game) {
        JsonArray out = new JsonArray();
        for (JsonElement e : UserArea.list(s, "tools")) {
            JsonObject t = e.getAsJsonObject();
            if (!inGame(game, t) || (key != null && !matches(key, text(t, "tool_name")))) continue;
            out.add(tool(s, t));
        }
        return out;
    }

    static JsonObject tool(StubServer s, JsonObject t) {
        JsonObject o = s.withUrls(t).getAsJsonObject();
        JsonObject param = new JsonObject();
        param.addProperty("tool_id", text(t, "tool_id"));
        param.addProperty("relation_url", s.baseUrl() + "files/tool/" + text(t, "tool_id") + ".html");
        o.add("relation_param", param);
        o.addProperty("level1", "16");
        o.addProperty("game_name", gameName(s, text(t, "game_id")));
        o.add("share_info", ToolArea.share(s, t));
        return o;
    }

    private static JsonArray users(StubServer s, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : UserArea.list(s, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (!matches(key, text(u, "nickname"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("user_id", text(u, "uid"));
            o.addProperty("uid", text(u, "uid"));
            o.addProperty("nickname", text(u, "nickname"));
            o.addProperty("head", text(u, "head"));
            o.addProperty("intro", text(u, "intro"));
            o.addProperty("type_name", text(u, "type_name"));
            o.addProperty("isDisplayUserCertifyIdentity", u.has("isDisplayUserCertifyIdentity") && u.get("isDisplayUserCertifyIdentity").getAsBoolean());
            out.add(s.withUrls(o));
        }
        return out;
    }

    private static JsonArray articles(StubServer s, String key, String game) {
        JsonArray out = new JsonArray();
        for (JsonElement e : UserArea.list(s, "articles")) {
            JsonObject a = e.getAsJsonObject();
            if (inGame(game, a) && matches(key, text(a, "title"), text(a, "intro"))) out.add(FeedArea.article(s, a));
        }
        return out;
    }

    private static JsonArray inCourse(StubServer s, String courseId, JsonArray arts) throws StubServer.Refusal {
        if (courseId.isEmpty()) return arts;
        JsonObject course = ReadingArea.course(s, courseId);
        if (course == null) throw new StubServer.Refusal(404, "文集不存在");
        JsonArray out = new JsonArray();
        for (JsonElement e : arts) if (course.getAsJsonArray("art_ids").contains(new com.google.gson.JsonPrimitive(text(e.getAsJsonObject(), "art_id")))) out.add(e);
        return out;
    }

    private static JsonArray courses(StubServer s, String key, String game) {
        JsonArray out = new JsonArray();
        for (JsonElement e : UserArea.list(s, "courses")) {
            JsonObject c = e.getAsJsonObject();
            if (!inGame(game, c) || !matches(key, text(c, "course_name"), text(c, "course_intro"))) continue;
            JsonObject o = s.withUrls(c).getAsJsonObject();
            JsonObject author = UserArea.userById(s, text(c, "user_id"));
            o.addProperty("nickname", author == null ? "" : text(author, "nickname"));
            o.addProperty("game_name", gameName(s, text(c, "game_id")));
            o.addProperty("art_count", String.valueOf(c.has("art_ids") ? c.getAsJsonArray("art_ids").size() : 0));
            out.add(o);
        }
        return out;
    }

    /** Posts newest first; time_type 1/2/3 keeps those of the last day/week/month. */
    private static JsonArray posts(StubServer s, Request r, String key, String game) {
        long since = 0;
        switch (r.param("time_type", "0")) {
            case "1": since = System.currentTimeMillis() / 1000 - 86400L; break;
            case "2": since = System.currentTimeMillis() / 1000 - 7 * 86400L; break;
            case "3": since = System.currentTimeMillis() / 1000 - 30 * 86400L; break;
            default: break;
        }
        JsonObject me = UserArea.currentUser(s, r);
        String uid = me == null ? "" : text(me, "uid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : UserArea.list(s, "posts")) {
            JsonObject p = e.getAsJsonObject();
            if (!inGame(game, p) || !matches(key, text(p, "title"), postText(p))) continue;
            if (since > 0 && Long.parseLong(text(p, "time", "0")) < since) continue;
            found.add(p);
        }
        found.sort((a, b) -> Long.compare(Long.parseLong(text(b, "time", "0")), Long.parseLong(text(a, "time", "0"))));
        JsonArray out = new JsonArray();
        for (JsonObject p : found) out.add(FeedArea.post(s, p, uid));
        return out;
    }

    /** The text parts of a post. */
    private static String postText(JsonObject p) {
        StringBuilder b = new StringBuilder();
        if (p.has("content") && p.get("content").isJsonArray()) {
            for (JsonElement part : p.getAsJsonArray("content")) {
                JsonObject o = part.getAsJsonObject();
                if (o.has("content") && o.get("content").isJsonPrimitive()) b.append(o.get("content").getAsString());
            }
        }
        return b.toString();
    }

    private static JsonObject content(int type, String id, String name, JsonObject param, String artType, String intro,
                                      String gameName, String nickname, String praise, String comments) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("relation_id", id);
        o.addProperty("relation_name", name);
        o.add("relation_param", param);
        o.addProperty("art_type", artType.isEmpty() ? "0" : artType);
        o.addProperty("intro", intro);
        o.addProperty("game_name", gameName);
        o.addProperty("nickname", nickname);
        o.addProperty("point_praise", praise);
        o.addProperty("comment_reply_count", comments);
        return o;
    }

    private static JsonArray first(JsonArray all, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(n, all.size()); i++) out.add(all.get(i));
        return out;
    }

    static String gameName(StubServer s, String gameId) {
        for (JsonElement e : UserArea.list(s, "games")) {
            if (gameId.equals(text(e.getAsJsonObject(), "game_id"))) return text(e.getAsJsonObject(), "game_name");
        }
        return "";
    }

    private static String text(JsonObject o, String field) {
        return text(o, field, "");
    }

    private static String text(JsonObject o, String field, String def) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }
}
