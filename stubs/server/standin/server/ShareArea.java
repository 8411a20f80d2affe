/*
 * Part of the server stand-in: shares. A shared post is recorded with its sharer, and the post's
 * share count, where the post is stored, goes up.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShareArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/share/post", r -> {
            String postsId = r.param("posts_id", "");
            if (postsId.isEmpty()) throw new StubServer.Refusal(400, "分享的内容不存在");
            JsonObject me = UserArea.currentUser(s, r);
            JsonObject share = new JsonObject();
            share.addProperty("posts_id", postsId);
            share.addProperty("uid", me == null ? "" : me.get("uid").getAsString());
            UserArea.list(s, "shares").add(share);
            for (JsonElement e : UserArea.list(s, "posts")) {
                JsonObject post = e.getAsJsonObject();
                if (post.has("invi_id") && postsId.equals(post.get("invi_id").getAsString())) {
                    post.addProperty("share_num", (post.has("share_num") ? post.get("share_num").getAsInt() : 0) + 1);
                }
            }
            return null;
        });
    }
}
