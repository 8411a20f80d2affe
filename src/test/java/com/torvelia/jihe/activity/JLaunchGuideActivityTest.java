/*
 * Runs the first-launch path with empty preferences: the guide pager, its last-page button, the
 * game picker and what a pick stores. The picker is also opened by route on its own, once for a
 * later pick that must not open home and once against an unreachable server to check its retry.
 * waitFor polls the phone's find for up to 10 s, then calls find once more so that a miss fails
 * with find's own error.
 */
package com.torvelia.jihe.activity;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lxx.qewerdfgd.R;
import com.torvelia.content.activity.FirstLaunchSelectGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The first run, from the guide to the first game picked. */
@RunWith(RobolectricTestRunner.class)
public class JLaunchGuideActivityTest {
    /**
     * The notice the phone records when navigation targets the home route and the build has no
     * activity for it.
     */
    private static final String NO_HOME = "route not in the build: /host/activity/newhome";
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // no update offer over the home screen
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void firstRunGoesThroughTheGuideToThePickedGame() {
        phone.launch(null);
        // With no first_select_game stored, the launch lands on the guide.
        assertTrue(phone.top() instanceof JLaunchGuideActivity);
        // Two forward swipes reach the guide's last page, where iv_next2_home is shown.
        phone.scroll("guide_view_pager", 1);
        phone.scroll("guide_view_pager", 1);
        phone.tap("iv_next2_home");
        assertTrue(phone.top() instanceof FirstLaunchSelectGameActivity);

        waitFor("龙脉传说");
        phone.tap("龙脉传说");

        assertEquals("2", SPUtils.getInstance().getString("game_id"));
        assertEquals("龙脉传说", SPUtils.getInstance().getString("game_name"));
        // The pick sets first_select_game, which later launches read to skip the guide.
        assertTrue(SPUtils.getInstance().getBoolean("first_select_game"));
        // Home opens on the first pick, and the pick closed the guide as well as its own page.
        assertTrue(phone.top() instanceof JHomeActivity);
        assertTrue(phone.top().getIntent().getBooleanExtra("is_first_enter", false));
        phone.back();
        phone.back();
        // After two backs, no screen remains on the phone.
        assertNull(phone.top());
    }

    @Test
    public void theGuidesButtonShowsOnTheLastPageOnly() {
        phone.launch(null);
        View next = phone.top().findViewById(R.id.iv_next2_home);
        assertEquals(View.GONE, next.getVisibility());
        phone.scroll("guide_view_pager", 1);
        assertEquals(View.GONE, next.getVisibility());
        phone.scroll("guide_view_pager", 1);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Swiping back from the last page hides the button again.
        phone.scroll("guide_view_pager", -1);
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void aLaterPickStoresTheGameWithoutAskingForHome() {
        // A game was picked before, so this pick only stores the new game and closes.
        SPUtils.getInstance().put("first_select_game", true);
        ARouter.getInstance().build("/content/activity/first_launch_sel_game").navigation();
        phone.settle();

        waitFor("云端小镇");
        phone.tap("云端小镇");

        assertEquals("3", SPUtils.getInstance().getString("game_id"));
        // No attempt to open home was recorded, and the picker itself is gone.
        assertFalse(phone.notices.contains(NO_HOME));
        assertNull(phone.top());
    }

    @Test
    public void aFailedLoadOffersARetry() {
        // Port 1 on localhost refuses the connection, so the picker's load fails and it shows
        // tv_failed_retry.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        ARouter.getInstance().build("/content/activity/first_launch_sel_game").navigation();
        phone.settle();
        waitFor("tv_failed_retry");

        // The property is restored before the tap so the retry reaches the stub server.
        System.setProperty("api.base.url", server.baseUrl());
        phone.tap("tv_failed_retry");

        waitFor("星海远征");
    }

    private void waitFor(String idOrText) {
        for (int i = 0; i < 100; i++) {
            try {
                phone.find(idOrText);
                return;
            } catch (IllegalArgumentException e) {
                phone.waitSeconds(0.1);
            }
        }
        // A last try outside the loop. It throws IllegalArgumentException if the view is still
        // absent.
        phone.find(idOrText);
    }
}
