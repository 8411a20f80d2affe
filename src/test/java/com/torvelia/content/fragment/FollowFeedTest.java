/*
 * Hosts the follow feed fragment on its own, through RecommendHomeFragmentTest.Host and a route
 * extra, instead of launching the whole app. Each test signs in or stays signed out, opens the
 * feed, and checks its empty states and the two recommended-users screens. Follow results are
 * checked in two places: the server store's follows array and the signed-in user's follow count
 * held by UserInfoMgr. No game preferences or apk version are preset here.
 */
package com.torvelia.content.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvelia.content.activity.RecommendExcellentUsersActivity;
import com.torvelia.content.activity.RecommendUsersActivity;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The follow feed's rules: signed out it asks for nothing; its users screens follow through the server. */
@RunWith(RobolectricTestRunner.class)
public class FollowFeedTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        // The Phone is created after the base URL property is set.
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void signedOutTheFeedAsksToSignIn() {
        open();
        // A short fixed wait lets the signed-out empty state render. It is not a polled condition.
        phone.waitSeconds(0.3);

        assertEquals("还没有收到关注内容", text("tv_empty_high_desc"));
        assertEquals("注册/登录", text("tv_empty_retry"));
    }

    @Test
    public void userFollowingNobodyFollowsChosenGoodUsersAtOnce() {
        // This account starts out following nobody, so the feed shows the follow prompt.
        signIn("13800000005");
        open();
        awaitText("去看看");
        assertEquals("您还没有关注的伙伴", text("tv_empty_high_desc"));

        phone.tap("去看看");
        awaitText("攻略小能手");
        assertTrue(phone.top() instanceof RecommendExcellentUsersActivity);
        // The bulk follow button stays disabled until at least one user is picked.
        assertFalse(phone.find("tv_follow_selected").isEnabled());
        phone.tap("攻略小能手");
        phone.tap("地图猎人");
        // The label's count is 2, matching the two users tapped above.
        phone.tap("一键关注(2)");
        // Waits up to 4 s for the recommended screen to close after the bulk follow.
        for (int i = 0; i < 40 && phone.top() instanceof RecommendExcellentUsersActivity; i++) phone.waitSeconds(0.1);

        assertTrue(phone.notices.contains("toast: 关注成功"));
        // Both follows must be stored under the signed-in user's uid.
        assertTrue(follows("10005", "10001") && follows("10005", "10004"));
        // The signed-in user's cached follow count is updated to the two new follows.
        assertEquals("2", UserInfoMgr.getInstance().getUserInfo().getFollow_count());
        // Back on the feed, content from the followed users shows up.
        awaitText("地图彩蛋");
    }

    @Test
    public void findMoreOpensUsersToFollowAndUnfollowAfterConfirming() {
        signIn("13800000002");
        open();
        awaitText("今天终于通关了");
        // Tapping the stacked avatars opens the find-more users screen.
        phone.tap("pile_head_layout");
        awaitText("老司机");
        assertTrue(phone.top() instanceof RecommendUsersActivity);

        // Taps the first view whose text is 关注.
        phone.tap("关注");
        for (int i = 0; i < 40 && !follows("10002", "10003"); i++) phone.waitSeconds(0.1);
        assertTrue(follows("10002", "10003"));

        phone.waitSeconds(1); // a second tap on a follow button within the fast-click interval is ignored
        // Unfollowing asks for confirmation first, so 确定 is tapped next.
        phone.tap("已关注");
        phone.tap("确定");
        // Polls while the pair is still stored, stopping once the unfollow lands.
        for (int i = 0; i < 40 && follows("10002", "10001"); i++) phone.waitSeconds(0.1);
        assertFalse(follows("10002", "10001"));
        // A short wait so the cached count update lands before it is read.
        phone.waitSeconds(0.2);
        // One follow plus one unfollow leave this user's count at 2.
        assertEquals("2", UserInfoMgr.getInstance().getUserInfo().getFollow_count());
    }

    private void open() {
        // The route extra names the fragment the host screen should show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendHomeFragmentTest.Host.class)
                .putExtra("route", "/content/fragment/recomfollow");
        // the test's host screen is declared to the phone, as a test manifest would declare it
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(intent.getComponent());
        // NEW_TASK is needed because the activity is started from the application context and not
        // from an activity.
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();
    }

    private void signIn(String phoneNumber) {
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        // Waits up to about 5 s, and does not fail the test by itself if login has not finished by
        // then.
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
    }

    private boolean follows(String uid, String userId) {
        JsonObject pair = new JsonObject();
        pair.addProperty("uid", uid);
        pair.addProperty("user_id", userId);
        // Gson compares JsonObjects by their members, so a stored entry matches only if it has
        // exactly these two string properties.
        return server.store.getAsJsonArray("follows").contains(pair);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private void awaitText(String text) {
        // Retries for up to 60 × 0.05 s, about 3 s.
        for (int i = 0; i < 60; i++) {
            try {
                phone.find(text);
                return;
            } catch (IllegalArgumentException e) {
                phone.waitSeconds(0.05);
            }
        }
        // This last lookup is not caught, so its IllegalArgumentException fails the test when the
        // text never appears.
        phone.find(text);
    }
}
