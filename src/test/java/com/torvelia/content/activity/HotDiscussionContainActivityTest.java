/*
 * Opens the hot-discussion container through its ARouter route, with two flags saying which pools
 * the block has, and checks that the ViewPager's tabs follow those flags. Each test gets a new
 * StubServer, and its base URL goes into the "api.base.url" system property before the Phone is
 * created. Both are closed after the test.
 */
package com.torvelia.content.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 近期热议's 更多: one tab for each pool the block has, each listing that pool. */
@RunWith(RobolectricTestRunner.class)
public class HotDiscussionContainActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("game_id", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void theBlocksHotArticlesAndAnthologiesAreItsTabs() {
        // With both flags on there are two pages and page 1 is titled 热门文集. With the article flag
        // off only one page is left, and its list shows the anthology entry.
        open(true, true);
        ViewPager pager = (ViewPager) phone.find("vp_hot_discussion");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("热门文集", pager.getAdapter().getPageTitle(1));
        phone.find("新手入门攻略");

        open(false, true);
        pager = (ViewPager) phone.find("vp_hot_discussion");
        assertEquals(1, pager.getAdapter().getCount());
        phone.find("舰队养成课");
    }

    /**
     * After navigating, polls up to 50 times at 0.1 s (about 5 s) until the activity is on top. It
     * then waits one more second so the pages can load before the caller looks for rows.
     */
    private void open(boolean art, boolean anthology) {
        ARouter.getInstance().build("/content/hot/discussioncontain/activity")
                .withString("id", "202").withBoolean("has_hot_art", art).withBoolean("has_hot_anthogy", anthology).navigation();
        phone.settle();
        for (int i = 0; i < 50 && !(phone.top() instanceof HotDiscussionContainActivity); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof HotDiscussionContainActivity);
        phone.waitSeconds(1);
    }
}
