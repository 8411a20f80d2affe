/*
 * Drives the browse-history screen end to end on a Robolectric phone against a StubServer whose
 * JSON store holds every user's history. Each test signs in by phone number, opens the screen by
 * its ARouter route and then polls until the list or the store reaches the expected count. A
 * record's owner is read from its uid field, so deletions are checked for the signed-in user and
 * for other users separately.
 */
package com.torvelia.old.browse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** O4: the signed-in user's browse history is listed and a record chosen in edit mode is deleted. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and its address goes into api.base.url before the Phone
        // is built; the assertions then read the effect of each request from server.store.
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void chosenRecordIsDeletedInEditMode() {
        signIn("13800000001");
        int before = mine();
        assertTrue(before > 0);
        ARouter.getInstance().build("/old/activity/browse").navigation();
        phone.settle();
        RecyclerView list = (RecyclerView) phone.find("global_refresh_view");
        // Polls at most 100 times at 0.05 s (about 5 s) for the adapter to hold as many rows as
        // the store has for this user; the assertion after the loop fails if it never does.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < before; i++) phone.waitSeconds(0.05);
        assertEquals(before, list.getAdapter().getItemCount());
        // phone.find throws when nothing matches, so this line by itself asserts that the row
        // titled 新手入门攻略 is on screen.
        phone.find("新手入门攻略");

        phone.tap("编辑");
        // the check sits beside the row's own title and time, the row having no picture
        View box = phone.find("checkbox");
        assertTrue(box.getTop() >= phone.find("tv_title").getTop() && box.getBottom() <= phone.find("tv_time").getBottom());
        phone.tap("checkbox");
        phone.tap("tv_delete");
        phone.tap("btn_sure");
        // The loop ends once the store's count for this user drops; the extra 0.3 s gives the list
        // time to reload before its row count is compared.
        for (int i = 0; i < 100 && mine() == before; i++) phone.waitSeconds(0.05);
        phone.waitSeconds(0.3);

        assertEquals(before - 1, mine());
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void clearingAllKeepsOtherUsersRecords() {
        signIn("13800000001");
        // Other users' records are counted before clearing, so the check below can show that
        // clearing removes only uid 10001's entries.
        int others = server.store.getAsJsonArray("history").size() - mine();
        ARouter.getInstance().build("/old/activity/browse").navigation();
        phone.settle();
        phone.waitSeconds(0.5);

        phone.tap("编辑");
        phone.tap("tv_clearAll");
        phone.tap("btn_sure");
        for (int i = 0; i < 100 && mine() > 0; i++) phone.waitSeconds(0.05);

        assertEquals(0, mine());
        assertEquals(others, server.store.getAsJsonArray("history").size());
        phone.waitSeconds(0.3);
        assertFalse(phone.find("编辑").isEnabled()); // nothing left to edit
    }

    @Test
    public void aNewRecordShowsWhenItWasMade() {
        signIn("13800000001");
        // blockingFirst waits for the server's answer, so the new record is stored before the
        // screen opens; the wait below then expects at least 3 rows.
        NetRequest.getApiService().addHistoryRecord("9", "全地图资源分布", 1, "").blockingFirst();
        ARouter.getInstance().build("/old/activity/browse").navigation();
        phone.settle();
        for (int i = 0; i < 100 && ((RecyclerView) phone.find("global_refresh_view")).getAdapter().getItemCount() < 3; i++) phone.waitSeconds(0.05);

        String time = ((TextView) phone.find("tv_time")).getText().toString(); // the first row's: the newest record
        // The first argument puts the actual text into the failure message; the pattern wants a
        // four-digit year, month, day, hour and minute.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    private int mine() {
        int n = 0;
        JsonArray history = server.store.getAsJsonArray("history");
        // Counts records whose uid is 10001, the uid that signing in as 13800000001 is expected to
        // produce.
        for (JsonElement e : history) if ("10001".equals(e.getAsJsonObject().get("uid").getAsString())) n++;
        return n;
    }

    private void signIn(String phoneNumber) {
        // The code sent for this number is read back from the store's codes object and used as the
        // captcha; login completes asynchronously, so isLogin is polled for up to 5 s and then
        // asserted.
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
        assertTrue(UserInfoMgr.getInstance().isLogin());
    }
}
