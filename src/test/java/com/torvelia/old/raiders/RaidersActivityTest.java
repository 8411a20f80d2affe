/*
 * Opens the old graphic and video article screens by route against a StubServer and checks what
 * they load and do. On an article it covers the body, related list, like, favourite and solved
 * count, and also the game download and its hand-off to the installer. It also covers video play
 * and pause, and the failed page for an unknown id. Every wait goes through await, which polls a
 * condition and then asserts it; sign-in reads the captcha from the server store.
 */
package com.torvelia.old.raiders;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.PathUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lxx.qewerdfgd.R;
import com.torvelia.content.widget.web.DetailWebViewX5Core;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;
import com.torvelia.old.video.NiceVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O2: the old article and video detail, opened by their routes (nothing in the app starts them). */
@RunWith(RobolectricTestRunner.class)
public class RaidersActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
        // Only the first test signs in; logging out here keeps that session out of the tests that
        // follow.
        UserInfoMgr.getInstance().logout(false);
        server.stop();
    }

    @Test
    public void anOldArticleShowsItsBodyAndRelatedAndIsLikedAndFavourited() {
        signIn("13800000004");
        ARouter.getInstance().build("/old/activity/graphic").withString("artId", "7").navigation();
        // The title check makes the wait cover the article's data as well as the screen itself.
        await(() -> phone.top() instanceof GraphicRaidersActivity && "新手入门攻略".equals(text("tvTitle")));
        DetailWebViewX5Core web = phone.top().findViewById(R.id.artWeb);
        // The test reads the Robolectric shadow's last loadDataWithBaseURL call, so the body text
        // is expected to reach the web view that way.
        assertTrue(shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL().data.contains("选一个顺手的职业"));
        assertEquals("攻略小能手", text("tvSrcName"));
        // the other article of the same game is listed below
        assertTrue(shows("副本通关心得"));

        phone.tap("tvLike");
        await(() -> phone.find("tvLike").isSelected());
        // marked looks for an entry with this uid and relation_id in the store's praises list; the
        // selected state alone would not prove the server received the request.
        assertTrue(marked("praises", "10004", "7"));
        phone.tap("tvAddCollection");
        await(() -> phone.find("tvAddCollection").isSelected());
        assertTrue(marked("collections", "10004", "7"));
        phone.tap("tvSolved");
        await(() -> "已解决(1)".equals(text("tvSolved")));
    }

    @Test
    public void theArticlesGameIsDownloaded() throws Exception {
        ARouter.getInstance().build("/old/activity/graphic").withString("artId", "9").navigation();
        await(() -> phone.top() instanceof GraphicRaidersActivity && "龙脉传说".equals(text("tvGameName")));
        phone.tap("btnOpt");
        // not on Wi-Fi: the download asks first
        phone.tap("继续下载");
        // when it has finished the app hands the package to the system's installer
        await(() -> phone.notices.stream().anyMatch(n -> n.contains("application/vnd.android.package-archive")));
        // The package is expected in the external app download directory, named by game and
        // version with no extension, and it must match byte for byte the file under
        // stubs/server/files, read relative to the working directory.
        File apk = new File(PathUtils.getExternalAppDownloadPath(), "龙脉传说1.4.1");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/game_2.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // and the button opens the game from now on
        await(() -> "打开".equals(text("btnOpt")));
    }

    @Test
    public void anOldVideoPlaysOnThePhone() {
        ARouter.getInstance().build("/old/activity/video").withString("artId", "12").navigation();
        await(() -> phone.top() instanceof VideoRaidersActivity && "BOSS战实况解说".equals(text("tvArticleTitle")));
        assertTrue(shows("进阶技巧视频"));

        NiceVideoPlayer player = phone.top().findViewById(R.id.videoPlayer);
        // not on Wi-Fi: the player asks before it plays
        phone.tap("tv_play_anyway");
        await(player::isPlaying);
        // 60_000 ms, that is, a 60-second video.
        assertEquals(60_000, player.getDuration());
        phone.tap("restart_or_pause");
        assertTrue(player.isPaused());
    }

    @Test
    public void aMissingArticleShowsTheFailedPage() {
        ARouter.getInstance().build("/old/activity/graphic").withString("artId", "99").navigation();
        // Waits for both the screen and its toast, then checks that the ly_empty_failed view is
        // visible.
        await(() -> phone.top() instanceof GraphicRaidersActivity && phone.notices.contains("toast: 内容不存在或已删除"));
        assertTrue(shows("ly_empty_failed"));
    }

    /**
     * Returns true at the first entry of the named store list that matches both uid and
     * relation_id, and false if none matches.
     */
    private boolean marked(String list, String uid, String id) {
        for (JsonElement e : server.store.getAsJsonArray(list)) {
            JsonObject m = e.getAsJsonObject();
            if (uid.equals(m.get("uid").getAsString()) && id.equals(m.get("relation_id").getAsString())) return true;
        }
        return false;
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

    /**
     * Any RuntimeException from find or the cast gives "", so await can keep polling while the
     * view is absent.
     */
    private String text(String id) {
        try {
            return ((TextView) phone.find(id)).getText().toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * As in text, a failed lookup counts as not shown instead of failing the test.
     */
    private boolean shows(String idOrText) {
        try {
            return phone.find(idOrText).getVisibility() == View.VISIBLE;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Up to 100 checks at 0.1 s (about 10 s), then one last check is asserted, so a timeout fails
     * the test.
     */
    private void await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) phone.waitSeconds(0.1);
        assertTrue(condition.getAsBoolean());
    }
}
