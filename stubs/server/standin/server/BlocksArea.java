/*
 * Part of the server stand-in: what a game's home tabs list besides its news. The tool tab
 * ("game_tools": game id -> tools) answers the game's tools in their stored order, none for a
 * game without tools.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class BlocksArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/game/index", r -> {
            String gameId = r.param("game_id", "");
            requireGame(s, gameId);
            JsonArray tools = UserArea.map(s, "game_tools").getAsJsonArray(gameId);
            JsonObject o = new JsonObject();
            o.add("tool_list", tools == null ? new JsonArray() : tools);
            return s.withUrls(o);
        });
    }

    private static void requireGame(StubServer s, String gameId) throws StubServer.Refusal {
        for (JsonElement e : UserArea.list(s, "games")) {
            if (gameId.equals(e.getAsJsonObject().get("game_id").getAsString())) return;
        }
        throw new StubServer.Refusal(404, "游戏不存在");
    }
}
