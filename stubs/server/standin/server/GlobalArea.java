/*
 * Part of the server stand-in: the app-wide calls (splash ad, global settings, the assist list).
 */
package standin.server;

public class GlobalArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/api/ad/splash", r -> s.withUrls(s.store.get("ad")));
        s.serve("/api/global/settings", r -> s.store.get("settings"));
        s.serve("/api/assist/list", r -> s.withUrls(s.store.get("games")));
    }
}
