/*
 * Drives the app on a Robolectric-run Phone against a StubServer started fresh for each test, and
 * checks both the screens and the server's JSON store after each user step. setUp points the app's
 * API base URL at that server and presets shared preferences and the store's apk entry before the
 * Phone is created, and tearDown undoes the process-wide state in reverse. Each test signs in with
 * signIn, opens a video by deep link with openVideo, then posts, replies, praises or deletes, and
 * polls with await until the adapter or the store shows the change. Views are looked up by id or
 * text through phone.find, and a failed lookup counts as not shown.
 */
package com.torvelia.content.activity;

import android.support.v7.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lxx.qewerdfgd.R;
import com.torvelia.base.activity.BaseCommentAndReplyCommitActvity;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.comment.CommentBean;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Under a video, a signed-in user comments, opens the comment's thread, replies, praises the
 * reply and deletes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserReplyListActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so changes the tests make to server.store do not carry
        // over from one test to the next.
        server = StubServer.start(0);
        // Set before the Phone is built and before any request is sent.
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // Presets the same preferences as the other tests in this package: a returning user whose
        // current game id is "1".
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        // Only the picture test sets device.folder, and system properties are process-wide, so
        // clearing it here keeps it out of later tests in the same JVM.
        System.clearProperty("device.folder");
        // UserInfoMgr is a singleton reached through getInstance, so without this logout the
        // signed-in user would still be signed in for the next test.
        UserInfoMgr.getInstance().logout(false);
        server.stop();
    }

    @Test
    public void aCommentsThreadIsRepliedToPraisedAndCleanedUp() {
        signIn("13800000003");
        openVideo("12");
        phone.tap("tv_input_trigger");
        phone.waitSeconds(0.3);
        phone.type("et_input", "解说很清楚");
        phone.tap("tv_send");
        VideoDetailActivity video = (VideoDetailActivity) phone.top();
        // The comment list of video 12 reaches two rows after the send, and the next assertion
        // puts the new comment at index 0.
        await(() -> video.getCommentAdapter().getDataSize() == 2);
        assertEquals("解说很清楚", video.getCommentAdapter().getData().get(0).getRealContent());
        // The store's comments array holds 6 entries after the send, which shows the server stored
        // the comment.
        assertEquals(6, server.store.getAsJsonArray("comments").size());

        // the comment's menu opens its thread
        for (int i = 0; i < 40 && !onScreen("item_comment_more_tv"); i++) phone.scroll("global_refresh_view", 150);
        // The loop above scrolls by 150 px up to 40 times until the more button is really within
        // the visible area. shows() alone would accept a view laid out below the fold.
        phone.tap("item_comment_more_tv");
        phone.tap("tv_pop_detail");
        await(() -> phone.top() instanceof UserReplyListActivity);
        assertEquals("评论详情", text("tv_title"));
        assertTrue(shows("解说很清楚"));
        // The new comment has no replies yet, so the thread opens on its empty view.
        assertTrue(shows("reply_empty_view"));

        phone.tap("tv_input_trigger");
        phone.waitSeconds(0.3);
        phone.type("et_input", "补充一下：二阶段先躲技能");
        phone.tap("tv_send");
        // replies() counts the rows of the list on the top screen, which is the reply list at this
        // point.
        await(() -> replies() == 1);
        assertTrue(shows("补充一下：二阶段先躲技能"));
        // The count goes to 5 after one reply and back to 4 after the delete below.
        assertEquals(5, server.store.getAsJsonArray("comment_replies").size());

        phone.waitSeconds(0.6); // taps within the app's fast-click interval are ignored
        phone.tap("comment_reply_praise_tv");
        await(() -> "1".equals(text("comment_reply_praise_tv")));
        await(() -> server.store.getAsJsonArray("praises").size() == 1);

        phone.tap("comment_reply_item_more_tv");
        phone.tap("tv_pop_delete");
        // The delete dialog's confirm button is found by its text.
        phone.tap("确定");
        await(() -> replies() == 0);
        assertEquals(4, server.store.getAsJsonArray("comment_replies").size());
        assertTrue(shows("reply_empty_view"));
    }

    @Test
    public void aDeletedCommentTakesItsCountAway() {
        signIn("13800000003");
        openVideo("12");
        VideoDetailActivity video = (VideoDetailActivity) phone.top();
        String before = text("tv_head_comment_count");
        phone.tap("tv_input_trigger");
        phone.waitSeconds(0.3);
        phone.type("et_input", "解说很清楚");
        phone.tap("tv_send");
        await(() -> video.getCommentAdapter().getDataSize() == 2);

        for (int i = 0; i < 40 && !onScreen("item_comment_more_tv"); i++) phone.scroll("global_refresh_view", 150);
        phone.tap("item_comment_more_tv");
        phone.tap("tv_pop_delete");
        phone.tap("确定");
        await(() -> video.getCommentAdapter().getDataSize() == 1);
        // The header count read before posting must come back once the new comment is deleted.
        assertEquals(before, text("tv_head_comment_count"));
    }

    @Test
    public void aPictureCommentIsUploadedAndListed() throws Exception {
        // the phone's gallery hands back the picture in its folder; the commit screen uploads it, then sends the comment
        File folder = Files.createTempDirectory("phone").toFile();
        // The relative path is resolved against the test run's working directory. The copy lands
        // in a fresh temp folder as shot.png.
        Files.copy(new File("stubs/server/files/ad.png").toPath(), new File(folder, "shot.png").toPath());
        // Set after the file exists and before the picture button is tapped.
        System.setProperty("device.folder", folder.getPath());
        signIn("13800000003");
        openVideo("8");
        VideoDetailActivity video = (VideoDetailActivity) phone.top();

        phone.tap("tv_input_trigger");
        phone.waitSeconds(0.3);
        phone.type("et_input", "截图在这");
        phone.tap("iv_picture2");
        await(() -> phone.top() instanceof BaseCommentAndReplyCommitActvity);
        phone.tap("发表");
        // Both parts are needed: the commit screen must have returned to the same activity
        // instance, and that activity's list must hold the new row.
        await(() -> phone.top() == video && video.getCommentAdapter().getDataSize() == 2);
        CommentBean sent = video.getCommentAdapter().getData().get(0);
        assertEquals("截图在这", sent.getRealContent());
        // The prefix is built from this server's own base URL, so the check shows the picture went
        // through the upload and not only the text.
        assertTrue(sent.getImageUrl().startsWith(server.baseUrl() + "files/uploads/"));
    }

    /**
     * Reads whichever screen is on top, so the count only means something while the reply list is
     * on top. The cast expects that list's adapter to be a BaseQuickAdapter.
     */
    private int replies() {
        RecyclerView list = phone.top().findViewById(R.id.global_refresh_view);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private void openVideo(String artId) {
        phone.launch("jwhd://jihe.app?level1=3&art_id=" + artId);
        // A splash screen with a skip button comes first, and tapping skip moves on to the linked
        // video.
        await(() -> shows("tv_count_skip"));
        phone.tap("tv_count_skip");
        // The page counts as ready when the video screen is on top and its header count text has
        // been filled in with text starting 评论(.
        await(() -> phone.top() instanceof VideoDetailActivity && shows("tv_head_comment_count") && text("tv_head_comment_count").startsWith("评论("));
    }

    private void signIn(String phoneNumber) {
        // Asks the server to issue a code and blocks until the call completes. The code is then
        // read from the store's codes object, keyed by phone number.
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        // Login can finish after login() returns, so the wait is polled.
        await(() -> UserInfoMgr.getInstance().isLogin());
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private boolean onScreen(String idOrText) {
        // getGlobalVisibleRect returns false when no part of the view lies in the visible area.
        // This is what separates onScreen from shows.
        return shows(idOrText) && phone.find(idOrText).getGlobalVisibleRect(new android.graphics.Rect());
    }

    private boolean shows(String idOrText) {
        // Any RuntimeException from phone.find, for example when nothing matches, is treated as
        // not shown.
        try {
            return phone.find(idOrText).getVisibility() == View.VISIBLE;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void await(BooleanSupplier done) {
        // Polls up to 150 times with 0.1 s waits, about 15 s in all, and stops as soon as the
        // condition holds.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) phone.waitSeconds(0.1);
        // Checks once more so that a timeout fails the test with an assertion instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }
}
