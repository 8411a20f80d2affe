/*
 * Drives the launcher's splash screen on a simulated phone against a local HTTP server that each
 * test starts, and checks where the splash hands control. A run with no stored preference goes to
 * the guide. Runs that first store "first_select_game" reach the ad and go on to the home screen,
 * either by a skip tap or when the countdown runs out. setUp points the app at the server through
 * the "api.base.url" property before any launch, and tearDown closes the phone before stopping the
 * server.
 */
package com.torvelia.jihe.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.torvelia.data.model.bean.TransmissionEntity;
import com.lxx.qewerdfgd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher's splash, its ad and countdown, and where it hands on. */
@RunWith(RobolectricTestRunner.class)
public class JSplashActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Set before the phone exists, so every request in the test goes to this run's server.
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // The phone closes first, so requests still in flight are not cut off by the server going
        // away.
        phone.close();
        server.stop();
    }

    @Test
    public void adIsShownCountedDownAndSkippedToHome() {
        // This marks the user as one who has already picked a game, so the splash goes on to its
        // ad instead of the guide.
        SPUtils.getInstance().put("first_select_game", true);
        // The link's query carries level1=2 and art_id=7, which are read back later from the home
        // screen's intent.
        phone.launch("jwhd://jihe.app?level1=2&art_id=7");
        assertTrue(phone.top() instanceof JSplashActivity);
        View ad = phone.top().findViewById(R.id.ly_ad);
        // Polls up to 80 times at 0.1 s, about 8 s, for the ad layer to become visible; the loop
        // does not fail on its own, and the next assertion does.
        for (int i = 0; i < 80 && ad.getVisibility() != View.VISIBLE; i++) phone.waitSeconds(0.1);
        // Read straight after the ad appears, so the label still shows the countdown's first
        // value.
        assertEquals("03 跳过", ((TextView) phone.find("tv_count_skip")).getText().toString());

        phone.tap("tv_count_skip");

        // The skip hands on the deep link, not the ad: its article opens over the home screen.
        assertTrue(phone.top() instanceof com.torvelia.content.activity.StrategyGuideActivity);
        // Going back from the article shows what lies beneath it, which proves the article was
        // opened over home.
        phone.back();
        assertTrue(phone.top() instanceof JHomeActivity);
        // The deep link arrives as a JSON TransmissionEntity string, so "2" and "7" here come from
        // the link's query.
        TransmissionEntity transmission = new Gson().fromJson(phone.top().getIntent().getStringExtra("transmission"), TransmissionEntity.class);
        assertEquals("2", transmission.getLevel1());
        assertEquals("7", transmission.getRelation_param().getArt_id());
        // A skip is not an ad tap, so no ad is passed on.
        assertFalse(phone.top().getIntent().hasExtra("advertise"));
    }

    @Test
    public void firstRunGoesToTheGuide() {
        // No link and no stored preference: this is a first run.
        phone.launch(null);

        assertTrue(phone.top() instanceof JLaunchGuideActivity);
    }

    @Test
    public void aLinkWhoseLevelIsNoNumberStillEndsAtHome() {
        SPUtils.getInstance().put("first_select_game", true);
        // "abc" cannot be read as a number; the test only checks that the hand-off still reaches
        // home.
        phone.launch("jwhd://jihe.app?level1=abc");
        View ad = phone.top().findViewById(R.id.ly_ad);
        for (int i = 0; i < 80 && ad.getVisibility() != View.VISIBLE; i++) phone.waitSeconds(0.1);

        phone.tap("tv_count_skip");

        assertTrue(phone.top() instanceof JHomeActivity);
    }

    @Test
    public void withoutServerTheCountdownStillEndsAtHome() {
        // With the server down before launch, the ad request fails and only the countdown is left
        // to move on.
        server.stop();
        SPUtils.getInstance().put("first_select_game", true);
        phone.launch(null);

        // 4.5 s covers the whole countdown, which starts at 03, with some margin.
        phone.waitSeconds(4.5);

        assertTrue(phone.top() instanceof JHomeActivity);
        // Without a link, the extra is an empty string rather than missing.
        assertEquals("", phone.top().getIntent().getStringExtra("transmission"));
    }
}
