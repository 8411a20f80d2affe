/*
 * Opens the recommended feed and the follow feed directly by their routes inside a bare host
 * activity, so neither the splash nor the home shell is involved. Each test seeds or reads the
 * stub server's JSON store, then waits on the list's BaseQuickAdapter data size rather than on
 * drawn rows. The follow test first signs in through UserInfoMgr with the code the server issued.
 * Afterwards it checks both the server's follows array and the locally held follow count.
 */
package com.torvelia.content.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import static org.junit.Assert.assertTrue;

/** The recommended feed and the follow feed, reached by their routes. */
@RunWith(RobolectricTestRunner.class)
public class RecommendHomeFragmentTest {
    private StubServer server;
    private Phone phone;

    /** A plain screen hosting the fragment of the route it is given, as the home tab would. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment is whatever ARouter returns for the "route" extra. The cast fails if
            // that route does not yield a Fragment.
            Fragment fragment = (Fragment) ARouter.getInstance().build(getIntent().getStringExtra("route")).navigation();
            // commitNow attaches the fragment synchronously, so its view exists by the time
            // onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    @Before
    public void setUp() throws Exception {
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
    public void feedShowsTheStoredArticlesAndPagesOn() {
        JsonArray articles = server.store.getAsJsonArray("articles");
        // Adds eight older articles, ids 101 to 108, with release_time values just above
        // 1500000000, on top of what the store already holds.
        for (int i = 1; i <= 8; i++) {
            JsonObject art = new JsonObject();
            art.addProperty("art_id", String.valueOf(100 + i));
            art.addProperty("title", "旧文章" + i);
            art.addProperty("type", 1);
            art.addProperty("user_id", "10001");
            art.addProperty("release_time", String.valueOf(1500000000 + i));
            articles.add(art);
        }
        open("/content/fragment/recommend");
        RecyclerView list = (RecyclerView) phone.find("global_refresh_view");
        // The first page is expected to hold 10 rows. awaitItems polls up to 100 × 0.05 s and
        // never fails by itself; the next assert does.
        awaitItems(list, 10);

        assertEquals(10, adapterData(list));
        phone.find("副本通关心得");
        phone.find("本周版本更新要点");
        // the header's quick news shows, and the newest row names its author beside its time
        phone.find("layout_quick_info");
        assertEquals("副本达人", ((TextView) phone.find("tv_author_name")).getText().toString());

        // Each scroll of 600 drags the list toward its end to trigger the next page. It stops once
        // 13 rows are held or after 20 tries, and the assert then requires exactly 13.
        for (int i = 0; i < 20 && adapterData(list) < 13; i++) {
            phone.scroll("global_refresh_view", 600);
            phone.waitSeconds(0.1);
        }
        assertEquals(13, adapterData(list));
    }

    @Test
    public void signedInUserFollowsASuggestedUser() {
        signIn("13800000002");
        open("/content/fragment/recomfollow");
        RecyclerView list = (RecyclerView) phone.find("global_refresh_view");
        awaitItems(list, 7);
        phone.find("今天终于通关了");

        // Scrolls in steps of 300, at most 10 times, until a 关注 button shows, then taps the first
        // match.
        for (int i = 0; i < 10 && !shows("关注"); i++) phone.scroll("global_refresh_view", 300);
        phone.tap("关注");
        // The label turns to 已关注 once the follow request answers, so this waits up to 4 s.
        for (int i = 0; i < 40 && !shows("已关注"); i++) phone.waitSeconds(0.1);

        JsonObject pair = new JsonObject();
        pair.addProperty("uid", "10002");
        pair.addProperty("user_id", "10003");
        // The store records a follow as a uid/user_id pair. JsonArray.contains compares by value,
        // so a new object with the same two fields matches.
        assertTrue(server.store.getAsJsonArray("follows").contains(pair));
        // After the follow, the signed-in user's follow count in UserInfoMgr is expected to read
        // "3".
        assertEquals("3", UserInfoMgr.getInstance().getUserInfo().getFollow_count());
    }

    private void open(String route) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class).putExtra("route", route);
        // the test's host screen is declared to the phone, as a test manifest would declare it
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(intent.getComponent());
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();
    }

    private void signIn(String phoneNumber) {
        // blockingFirst waits for the code request to finish, so the store holds the issued code
        // before the lines below read it.
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        // login completes asynchronously, so this polls isLogin up to 100 × 0.05 s.
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
    }

    private void awaitItems(RecyclerView list, int count) {
        for (int i = 0; i < 100 && adapterData(list) < count; i++) phone.waitSeconds(0.05);
    }

    private static int adapterData(RecyclerView list) {
        // Counts the adapter's data list rather than laid-out children, so off-screen rows count
        // too. The cast requires the list to use a BaseQuickAdapter.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private boolean shows(String text) {
        try {
            // Unlike the other tests' shows, a match counts only when the found view is a
            // TextView.
            return phone.find(text) instanceof TextView;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
