/*
 * Drives the app from a cold launch through the splash into the home screen, checks the "playing"
 * header and tab pager for the stored game, then switches games through the channel screen and
 * checks the same views again. setUp stores a returning user's game id and makes the stub store's
 * apk no newer before anything launches. tearDown closes the phone before stopping the server.
 * awaitText and shows poll the phone's view lookup, which throws IllegalArgumentException when
 * nothing matches.
 */
package com.torvelia.content.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.torvelia.content.activity.GameChannelActivity;
import com.torvelia.jihe.activity.JHomeActivity;
import com.lxx.qewerdfgd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "playing" tab shows the current game's header and the tabs its server flags name; switching the game updates it. */
@RunWith(RobolectricTestRunner.class)
public class PlayingHomeFragmentTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new stub server, and its base URL reaches the app through the
        // api.base.url property before the phone is created.
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // A returning user whose current game is 星海远征.
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        // The store's apk is no newer: no update offer over the home screen.
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void thePlayingTabShowsTheCurrentGameAndSwitchingGameUpdatesIt() {
        phone.launch(null);
        // Waits up to 80 × 0.1 s for the splash's skip control, then taps it so the test does not
        // wait out the countdown.
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        assertTrue(phone.top() instanceof JHomeActivity);

        awaitText("tv_game_name", "星海远征");
        // head and tabs are looked up once and read again after the switch, so the later asserts
        // hold only while the home keeps these same views and swaps their adapters.
        View head = phone.top().findViewById(R.id.playing_head_view);
        ViewPager tabs = phone.top().findViewById(R.id.view_pager);
        // 推荐, 精选, 社区, 工具 as the server's flags say, opened on 精选.
        assertEquals(4, tabs.getAdapter().getCount());
        assertEquals("社区", tabs.getAdapter().getPageTitle(2));
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(View.VISIBLE, head.findViewById(R.id.viewpager_banner).getVisibility());
        assertEquals(2, ((ViewPager) head.findViewById(R.id.viewpager_banner)).getAdapter().getCount());

        phone.tap("iv_qiehuan");
        // The channel list loads from the server, so this waits up to 100 × 0.1 s for the target
        // game to appear.
        for (int i = 0; i < 100 && !shows("龙脉传说"); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof GameChannelActivity);
        // A short pause lets the list settle after it first appears, before the tap.
        phone.waitSeconds(0.5);
        phone.tap("龙脉传说");

        assertTrue(phone.top() instanceof JHomeActivity);
        awaitText("tv_game_name", "龙脉传说");
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals("推荐", tabs.getAdapter().getPageTitle(0));
        assertEquals(1, ((ViewPager) head.findViewById(R.id.viewpager_banner)).getAdapter().getCount());
        // the tabs are the chosen game's pages: 推荐 lists 龙脉传说's post
        for (int i = 0; i < 100 && !shows("地图彩蛋"); i++) phone.waitSeconds(0.1);
        assertTrue(shows("地图彩蛋"));
    }

    private void awaitText(String id, String text) {
        // Retries until the view exists and its text equals the expected one, for up to 10 s. The
        // final assertEquals reports the actual text if it never matched.
        for (int i = 0; i < 100 && !(shows(id) && text.contentEquals(((TextView) phone.find(id)).getText())); i++) phone.waitSeconds(0.1);
        assertEquals(text, ((TextView) phone.find(id)).getText().toString());
    }

    /**
     * Takes an id name or a visible text, as phone.find does, and returns false only when find
     * throws IllegalArgumentException.
     */
    private boolean shows(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
