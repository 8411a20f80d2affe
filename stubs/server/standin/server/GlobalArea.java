/*
 * Part of the server stand-in: the app-wide calls (splash ad, global settings, the assist list,
 * page and stages, the global config with the latest version, the update check against it, the
 * about page, the message switches, the push receipts, the official QQ groups).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GlobalArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/ad/splash", r -> s.withUrls(s.store.get("ad")));
        s.serve("/api/global/settings", r -> s.store.get("settings"));
        s.serve("/api/assist/list", r -> s.withUrls(s.store.get("games")));
        s.serve("/api/assist/page", r -> {
            try {
                new JsonParser().parse(r.param("tags", "[]")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new StubServer.Refusal(400, "标签有误");
            }
            JsonArray games = s.store.getAsJsonArray("games");
            JsonObject page = new JsonObject();
            page.add("banner", new JsonArray());
            page.add("version_banner", new JsonArray());
            if (games.size() > 0) page.add("helper_info", games.get(0));
            page.add("share_info", s.store.getAsJsonObject("apk").get("share_info"));
            page.add("modules", new JsonArray());
            return s.withUrls(page);
        });
        s.serve("/api/assist/stages", r -> {
            String helperId = r.param("helper_id", "");
            JsonObject stages = UserArea.map(s, "stages");
            return stages.has(helperId) ? stages.get(helperId) : new JsonArray();
        });
        s.serve("/api/global/config", r -> s.withUrls(s.store.get("apk")));
        s.serve("/api/global/checkUpdate", r -> {
            String versionCode = r.param("version_code", "");
            if (!versionCode.matches("\\d+")) throw new StubServer.Refusal(400, "版本号有误");
            JsonObject latest = s.store.getAsJsonObject("apk");
            // Only a release newer than the caller's version is offered.
            return Long.parseLong(latest.get("versionCode").getAsString()) > Long.parseLong(versionCode) ? s.withUrls(latest) : null;
        });
        s.serve("/api/global/about", r -> s.withUrls(s.store.get("about")));
        s.serve("/api/global/switch", r -> {
            String rhythm = r.param("rhythm", "");
            String sound = r.param("sound", "");
            if (!rhythm.matches("[01]") || !sound.matches("[01]")) throw new StubServer.Refusal(400, "开关值有误");
            JsonObject me = UserArea.currentUser(s, r);
            JsonObject value = new JsonObject();
            value.addProperty("rhythm", rhythm);
            value.addProperty("sound", sound);
            UserArea.map(s, "switches").add(me == null ? "guest" : me.get("uid").getAsString(), value);
            return null;
        });
        s.serve("/api/global/pushCallback", r -> {
            String id = r.param("callback_tpd_id", "");
            if (id.isEmpty()) throw new StubServer.Refusal(400, "推送id为空");
            UserArea.list(s, "push_callbacks").add(id);
            return null;
        });
        s.serve("/api/global/qqGroups", r -> UserArea.page(UserArea.list(s, "qq_groups"), r));
    }
}
