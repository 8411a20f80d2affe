/*
 * Runs the app through Phone against a StubServer on a free port, opens the tags screen by its
 * ARouter path and reads "my tags" straight from the screen's adapter. Each test first waits for
 * tv_count_skip, taps it and waits for tv_game_name before it routes anywhere. The first test
 * signs in, removes and re-adds 新手 so that it moves behind 进阶, saves with 完成 and reopens the
 * screen to check that order. The second stays signed out, tries to empty the list, expects a
 * dialog, and checks that the choice holds while the server's custom_choices stays absent or
 * empty.
 */
package com.torvelia.old.tag;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;
import com.torvelia.old.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** O5: customise the tags of a module: remove one, add one, save; the saved choice shows again. */
@RunWith(RobolectricTestRunner.class)
public class AllTagsActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; api.base.url is set from it before the Phone
        // is created or anything is launched.
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        // The phone is closed before the server it talks to is stopped.
        phone.close();
        server.stop();
    }

    @Test
    public void removeOneAddOneAndTheSavedChoiceShows() {
        phone.launch(null);
        // The loops allow up to 80 × 0.1 s = 8 s and then 100 × 0.1 s = 10 s, and they stop early
        // once shows returns true; they assert nothing themselves.
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        for (int i = 0; i < 100 && !shows("tv_game_name"); i++) phone.waitSeconds(0.1);
        // The sign-in happens before the tags are opened, so the whole edit runs signed in.
        signIn("13800000001");

        openTags();
        assertEquals("[新手, 进阶]", mine().toString());
        phone.tap("编辑");
        phone.settle();
        // The first tap removes 新手 and leaves [进阶].
        addOrRemove("新手");
        assertEquals("[进阶]", mine().toString());
        // The second tap adds 新手 back, and it lands after 进阶, which the assert after reopening
        // checks as [进阶, 新手].
        addOrRemove("新手");
        phone.tap("完成");
        // Waits up to 100 × 0.05 s = 5 s for 编辑 to show again after 完成, before leaving the screen.
        for (int i = 0; i < 100 && !shows("编辑"); i++) phone.waitSeconds(0.05);
        phone.back();
        phone.settle();

        openTags();
        assertEquals("[进阶, 新手]", mine().toString());
    }

    @Test
    public void signedOutTheChoiceIsKeptOnThePhoneAndTheLastTagAsksFirst() {
        phone.launch(null);
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        for (int i = 0; i < 100 && !shows("tv_game_name"); i++) phone.waitSeconds(0.1);

        openTags();
        phone.tap("编辑");
        phone.settle();
        // With 新手 removed, 进阶 is the only tag left; tapping its mark brings up a dialog, and 进阶
        // stays in the list.
        addOrRemove("新手");
        addOrRemove("进阶");
        assertTrue(phone.dialog() != null);
        assertEquals("[进阶]", mine().toString());
        // The first back goes to the open dialog; the back after 完成 leaves the screen.
        phone.back();
        phone.settle();
        phone.tap("完成");
        phone.settle();
        phone.back();
        phone.settle();

        openTags();
        assertEquals("[进阶]", mine().toString());
        // The check passes when there is no custom_choices entry or when it is empty, so the
        // signed-out save must leave nothing in the server's store.
        assertTrue(!server.store.has("custom_choices") || server.store.getAsJsonObject("custom_choices").size() == 0);
    }

    /**
     * Routes with targetId, title, tag_show_count and tag_type as string extras, then waits up to
     * 10 s until AllTagsActivity is on top and 进阶 shows; only the activity type is asserted.
     */
    private void openTags() {
        ARouter.getInstance().build("/old/activity/tags")
                .withString("targetId", "1")
                .withString("title", "标签")
                .withString("tag_show_count", "4")
                .withString("tag_type", "1")
                .navigation();
        for (int i = 0; i < 100 && !(phone.top() instanceof AllTagsActivity && shows("进阶")); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof AllTagsActivity);
    }

    /** Taps the add/remove mark on the tag of that name. */
    private void addOrRemove(String name) {
        // find returns the tag's name view; its parent is that tag's row, so the img_add_or_del
        // clicked is that tag's own mark.
        View item = (View) phone.find(name).getParent();
        item.findViewById(R.id.img_add_or_del).performClick();
        phone.settle();
    }

    /** The names of "my tags", in order, as the list shows them. */
    private List<String> mine() {
        RecyclerView list = (RecyclerView) phone.find("global_refresh_view");
        List<String> names = new ArrayList<>();
        for (TagSectionEntity row : ((AllTagAdapter) list.getAdapter()).getData()) {
            // Header rows are skipped, and of the other rows only those with isAdded count, in
            // adapter order.
            if (!row.isHeader && row.isAdded()) names.add(row.t.getTagName());
        }
        return names;
    }

    private void signIn(String phoneNumber) {
        // The code is requested first and then read from the server's codes object under the same
        // number, so login uses the code the server issued.
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        // Polls isLogin for up to 100 × 0.05 s = 5 s before asserting it.
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
        assertTrue(UserInfoMgr.getInstance().isLogin());
    }

    /**
     * Turns find's IllegalArgumentException into false, so the wait loops can poll for a view
     * without failing.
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
