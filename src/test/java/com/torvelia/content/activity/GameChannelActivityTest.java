package com.torvelia.content.activity;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.torvelia.content.adapter.GameChannelItemAdapter;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.GameInfo;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game channel lists the server's games; a signed-in user follows games and keeps them in order. */
@RunWith(RobolectricTestRunner.class)
public class GameChannelActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // A returning user: the first game was picked on an earlier run.
        SPUtils.getInstance().put("first_select_game", true);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void aFollowedGameReachesTheServer() {
        signIn("13800000002");
        open();
        // find throws when the text is missing, so this checks that the hot group is shown before
        // editing.
        phone.find("趋于主流");

        phone.tap("ivEdit");
        // The 0.6 s waits are longer than the 500 ms tap merge window, so consecutive taps on the
        // same view count separately.
        phone.waitSeconds(0.6);
        // In edit mode the hot group is gone; the first add button is the A group's 暗影猎手.
        phone.tap("ivDelete");
        phone.waitSeconds(0.6);
        phone.find("我的频道");
        phone.tap("ivEdit");

        // Tapping ivEdit again leaves edit mode. The follows stored for user 10002, the id of
        // 13800000002, become ["4"].
        assertEquals("[\"4\"]", awaitFollows("10002", "[\"4\"]"));
    }

    @Test
    public void myChannelsComeFirstInMyOrderAndRemovingThemAllClearsThem() {
        signIn("13800000001");
        open();
        phone.find("我的频道");
        List<GameInfo> mine = ((GameChannelItemAdapter) ((RecyclerView) phone.find("groupList")).getAdapter()).getData();
        // User 13800000001 starts with two followed games, listed in their stored order.
        assertEquals(2, mine.size());
        assertEquals("暗影猎手", mine.get(0).getGame_name());
        assertEquals("星海远征", mine.get(1).getGame_name());

        phone.tap("ivEdit");
        phone.waitSeconds(0.6);
        phone.tap("ivDelete");
        phone.waitSeconds(0.6);
        // Each ivDelete removes the first remaining game, so two taps clear both.
        phone.tap("ivDelete");
        phone.waitSeconds(0.6);
        phone.tap("ivEdit");

        // Removing every game stores an empty array rather than deleting the entry.
        assertEquals("[]", awaitFollows("10001", "[]"));
    }

    @Test
    public void signedOutEditingAsksForSignIn() {
        open();
        phone.tap("ivEdit");
        // Signed out, edit mode shows a sign-in prompt, and confirming it opens the login screen.
        phone.tap("tv_login_right_now");

        assertTrue(phone.top() instanceof com.torvelia.jihe.ucenter.activity.UserLoginActivity);
        // Nothing was written for 10002.
        assertNull(server.store.getAsJsonObject("game_follows").get("10002"));
    }

    @Test
    public void searchFiltersTheGamesByName() {
        open();
        phone.tap("edtSearch");
        // The filter matches by name: "龙" leaves exactly one game, "龙脉传说".
        phone.type("edtSearch", "龙");
        RecyclerView found = (RecyclerView) phone.find("recyclerView2");
        assertEquals(1, found.getAdapter().getItemCount());
        phone.find("龙脉传说");

        phone.type("edtSearch", "没有这款");
        // The found list shows no items for a name that matches nothing.
        assertEquals(0, found.getAdapter().getItemCount());
    }

    @Test
    public void aPickedGameBecomesTheCurrentOneWithoutAskingForHome() {
        open();
        // Tapping a game stores its id and name, opens no home route, and leaves nothing on top.
        phone.tap("赛博车手");

        assertEquals("6", SPUtils.getInstance().getString("game_id"));
        assertEquals("赛博车手", SPUtils.getInstance().getString("game_name"));
        assertFalse(phone.notices.contains("route not in the build: /host/activity/newhome"));
        assertNull(phone.top());
    }

    private void open() {
        ARouter.getInstance().build("/content/game/channel/activity").navigation();
        phone.settle();
        for (int i = 0; i < 100 && !shows("星海远征"); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof GameChannelActivity);
        // Taps on one view within 500 ms count as one; the last test's may be that recent.
        phone.waitSeconds(0.5);
    }

    private boolean shows(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Signs in through UserInfoMgr with the SMS code the server stand-in issued. */
    private void signIn(String phoneNumber) {
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        // Up to 100 polls at 0.05 s, about 5 s in all.
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
        assertTrue(UserInfoMgr.getInstance().isLogin());
    }

    private String awaitFollows(String uid, String expected) {
        String follows = null;
        // Stops as soon as the stored value equals the expected one. Otherwise it returns the last
        // value seen, so assertEquals reports the mismatch.
        for (int i = 0; i < 100 && !expected.equals(follows); i++) {
            phone.waitSeconds(0.05);
            JsonElement e = server.store.getAsJsonObject("game_follows").get(uid);
            // A missing entry becomes null. An entry becomes its JSON text, for example "[\"4\"]".
            follows = e == null ? null : e.toString();
        }
        return follows;
    }
}
