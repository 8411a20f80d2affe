/*
 * Opens videos by deep link on a Robolectric-run Phone served by a StubServer that is started
 * fresh for each test. It checks the detail screen's content, the NiceVideoPlayer's idle, playing,
 * paused and seeking states, following the author, and the path taken when the linked video is
 * missing. open waits past the splash until the comment count header is filled in and returns the
 * VideoDetailActivity. Follow and history results are checked by scanning arrays in the server's
 * JSON store.
 */
package com.torvelia.content.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lxx.qewerdfgd.R;
import com.torvelia.content.widget.video.NiceVideoPlayer;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.jihe.activity.JHomeActivity;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A video opened by its link shows its author, tags and related videos, and plays through the phone's media player. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so changes to server.store last only for that test.
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        // UserInfoMgr is a singleton, so only the follow test's sign-in needs undoing, and this
        // logout does it for every test.
        UserInfoMgr.getInstance().logout(false);
        server.stop();
    }

    @Test
    public void aVideoShowsItsDetailAndPlays() {
        VideoDetailActivity video = open("8");
        assertEquals("攻略小能手", text("tv_nickname"));
        assertTrue(shows("连招") && shows("走位"));
        // the other video of the game is offered below
        assertTrue(shows("BOSS战实况解说"));

        NiceVideoPlayer player = video.findViewById(R.id.nice_player);
        // Opening the page alone does not start playback.
        assertTrue(player.isIdle());
        // not on Wi-Fi: the player asks before it plays
        phone.tap("tv_play_anyway");
        // Playback starts after the tap without a fixed delay, so it is polled.
        await(player::isPlaying);
        // The phone's media player reports a length of 60 000 ms.
        assertEquals(60_000, player.getDuration());
        phone.tap("restart_or_pause");
        // Checked right after the tap with no polling, so the pause has to take effect within the
        // tap itself.
        assertTrue(player.isPaused());
    }

    @Test
    public void aDragAlongThePlayingVideoSeeks() {
        VideoDetailActivity video = open("8");
        NiceVideoPlayer player = video.findViewById(R.id.nice_player);
        // the volume button starts as the player does: with sound
        assertTrue(video.findViewById(R.id.iv_change_play_volume).isSelected());
        phone.tap("tv_play_anyway");
        await(player::isPlaying);
        View controller = player.getController();
        // y is the vertical middle of the controller. The drag runs from 20% to 70% of its width
        // w.
        float y = controller.getHeight() / 2f, w = controller.getWidth();
        // The events go straight to the controller through dispatchTouchEvent, and all three share
        // one down time.
        long down = SystemClock.uptimeMillis();
        controller.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.2f, y, 0));
        controller.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, w * 0.7f, y, 0));
        // The seek overlay shows while the finger is still down after the move.
        assertTrue(shows("change_position"));
        controller.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, w * 0.7f, y, 0));
        // Lifting the finger hides the overlay again.
        assertFalse(shows("change_position"));
        // The drag spans half the width (0.7 − 0.2). The wait therefore expects the 60 000 ms
        // video to move to at least 29 000 ms, roughly halfway.
        await(() -> player.getCurrentPosition() >= 29_000);
    }

    @Test
    public void theAuthorIsFollowedFromTheVideo() {
        signIn("13800000004");
        open("12");
        assertEquals("老司机", text("tv_nickname"));
        // the opened video goes into the signed-in user's browse history
        await(() -> inHistory("10004", "12"));
        phone.tap("tv_follow");
        await(() -> shows("tv_followed"));
        // Besides the button change on screen, the uid/user_id pair must appear in the store.
        assertTrue(followed("10004", "10003"));

        phone.tap("tv_followed");
        await(() -> shows("tv_follow"));
        // After the tap on tv_followed, the same pair has to be gone from the store.
        assertTrue(!followed("10004", "10003"));
    }

    @Test
    public void aVideoThatIsGoneClosesItsPage() {
        // No splash wait comes before launch here; skipSplash handles it next.
        phone.launch("jwhd://jihe.app?level1=3&art_id=99");
        skipSplash();
        // Waits up to 100 × 0.1 s for both the home screen on top and the toast notice. After the
        // loop, only the home screen is asserted.
        for (int i = 0; i < 100 && !(phone.top() instanceof JHomeActivity && phone.notices.contains("toast: 内容不存在或已删除")); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof JHomeActivity);
    }

    private VideoDetailActivity open(String artId) {
        phone.launch("jwhd://jihe.app?level1=3&art_id=" + artId);
        skipSplash();
        // The same readiness condition as the reply test: the video screen is on top and its
        // comment header text starts with 评论(.
        await(() -> phone.top() instanceof VideoDetailActivity && shows("tv_head_comment_count") && text("tv_head_comment_count").startsWith("评论("));
        return (VideoDetailActivity) phone.top();
    }

    private void skipSplash() {
        await(() -> shows("tv_count_skip"));
        phone.tap("tv_count_skip");
    }

    private boolean followed(String uid, String userId) {
        // A linear scan of the store's follows array. getAsString throws if an entry lacks uid or
        // user_id.
        for (JsonElement e : server.store.getAsJsonArray("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (uid.equals(f.get("uid").getAsString()) && userId.equals(f.get("user_id").getAsString())) return true;
        }
        return false;
    }

    private boolean inHistory(String uid, String artId) {
        for (JsonElement e : server.store.getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject();
            // History entries are matched on uid and artId, with artId in camel case unlike the
            // follows fields.
            if (uid.equals(h.get("uid").getAsString()) && artId.equals(h.get("artId").getAsString())) return true;
        }
        return false;
    }

    private void signIn(String phoneNumber) {
        // The code comes from the store's codes object instead of reaching a device, and the call
        // blocks until the code is issued.
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        await(() -> UserInfoMgr.getInstance().isLogin());
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private boolean shows(String idOrText) {
        try {
            // Any RuntimeException from the lookup counts as not shown.
            return phone.find(idOrText).getVisibility() == View.VISIBLE;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void await(BooleanSupplier done) {
        // At most 150 polls of 0.1 s each, followed by a final check that fails the test on
        // timeout.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) phone.waitSeconds(0.1);
        assertTrue(done.getAsBoolean());
    }
}
