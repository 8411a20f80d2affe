package com.torvelia.content.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertTrue;

/** The comment messages screen, reached by its route, lists the replies others left on the user's comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        UserInfoMgr.getInstance().logout(false);
        server.stop();
    }

    @Test
    public void repliesToMyCommentAreListed() {
        phone.launch(null);
        // The skip view must be visible before it is tapped.
        await(() -> shows("tv_count_skip"));
        phone.tap("tv_count_skip");
        // 萌新玩家 commented on video 8; its author and 地图猎人 replied
        signIn("13800000002");
        ARouter.getInstance().build("/content/comment/activity").navigation(phone.top());
        phone.settle();
        // Waits for the screen and for one reply together, so the second reply is checked only
        // after the list has loaded.
        await(() -> phone.top() instanceof CommentActivity && shows("下期出慢放教学"));
        assertTrue(shows("蹲一个"));
    }

    private void signIn(String phoneNumber) {
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        await(() -> UserInfoMgr.getInstance().isLogin());
    }

    private boolean shows(String idOrText) {
        try {
            return phone.find(idOrText).getVisibility() == View.VISIBLE;
        } catch (RuntimeException e) {
            // A RuntimeException from find means the view is not there, which counts as not shown.
            return false;
        }
    }

    private void await(BooleanSupplier done) {
        // Up to 150 waits of 0.1 s, about 15 s in all.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) phone.waitSeconds(0.1);
        assertTrue(done.getAsBoolean());
    }
}
