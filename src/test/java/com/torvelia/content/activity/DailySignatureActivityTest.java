package com.torvelia.content.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The daily signatures list by month (two a page) and the detail shows the newest day. */
@RunWith(RobolectricTestRunner.class)
public class DailySignatureActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
        phone.launch(null);
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void theListShowsTheNewestMonthsAndTheDetailTheNewestDay() {
        ARouter.getInstance().build("/content/daily/signature/activity").navigation();
        // Waits up to 10 s for "2026.11". Then "2026.12" must be present and "2026.10" absent,
        // because the first page holds two months.
        for (int i = 0; i < 100 && !shows("2026.11"); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof DailySignatureActivity);
        assertTrue(shows("2026.12"));
        assertFalse(shows("2026.10"));
        // Navigates without a context, from the list screen that is still open.
        ARouter.getInstance().build("/content/daysign/detail/activity").navigation();
        for (int i = 0; i < 100 && !shows("副本通关心得"); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof DailySignatureDetailActivity);
        // The detail shows day "12.14" once "副本通关心得" has loaded.
        assertTrue(shows("12.14"));
    }

    private boolean shows(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
