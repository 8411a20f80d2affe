/*
 * Exercises the notice list against a StubServer. One test opens a notice, sees its detail, checks
 * that the store records it as read for the user, then goes back to a reloaded list. The other
 * follows a tap on a notice's text to an article screen. Setup signs in as 13800000001 before each
 * test; the store's notice_reads object maps a uid to the ids that user has read.
 */
package com.torvelia.old.notice;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** O3: a notice opened from the list shows its detail, is marked read, and back returns to the list, which shows it read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // the notices' route asks for a signed-in user (extras 16)
        NetRequest.getApiService().sendVerifyCode("13800000001", "").blockingFirst();
        LoginInfo login = new LoginInfo();
        login.setLogin_type("1");
        login.setPhone("13800000001");
        login.setCaptcha(server.store.getAsJsonObject("codes").get("13800000001").getAsString());
        UserInfoMgr.getInstance().login(login);
        // Polls up to 5 s for the asynchronous login before any test opens the route.
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void openedNoticeShowsItsDetailAndIsMarkedRead() {
        ARouter.getInstance().build("/old/activity/notice").navigation();
        phone.settle();
        RecyclerView list = (RecyclerView) phone.find("global_refresh_view");
        // Waits for at least two notices; the first tv_status found is expected to read 未读.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) phone.waitSeconds(0.05);
        assertEquals("未读", ((TextView) phone.find("tv_status")).getText().toString());

        phone.tap("社区规范");
        assertEquals("请文明发言", ((TextView) phone.find("tv_detail_content")).getText().toString());
        assertEquals("通知详情", phone.top().getTitle().toString());
        JsonObject reads = server.store.getAsJsonObject("notice_reads");
        // reads.get gives null until the user has an entry, and String.valueOf turns that into
        // "null", so the loop can poll safely before the array exists; the quoted "2" matches the
        // notice id stored as a JSON string.
        for (int i = 0; i < 100 && !String.valueOf(reads.get("10001")).contains("\"2\""); i++) phone.waitSeconds(0.05);
        assertTrue(reads.getAsJsonArray("10001").toString().contains("\"2\""));

        phone.back();
        assertEquals("通知", phone.top().getTitle().toString());
        assertEquals("NoticeActivity", phone.top().getClass().getSimpleName());
        // The half-second wait gives the list time to reload before 已读 is looked up.
        phone.waitSeconds(0.5);
        phone.find("已读"); // the list reloaded: the read notice is no longer under 未读
    }

    @Test
    public void aNoticesTextOpensItsTarget() {
        ARouter.getInstance().build("/old/activity/notice").navigation();
        phone.settle();
        for (int i = 0; i < 100 && ((RecyclerView) phone.find("global_refresh_view")).getAdapter().getItemCount() < 2; i++) phone.waitSeconds(0.05);
        phone.tap("版本更新公告");
        // Tapping the detail text is expected to follow a link in it to StrategyGuideActivity,
        // opened with artId 10.
        phone.tap("tv_detail_content");

        assertEquals("StrategyGuideActivity", phone.top().getClass().getSimpleName());
        assertEquals("10", phone.top().getIntent().getStringExtra("artId"));
    }
}
