/*
 * Launches the app on a Robolectric-run Phone served by a StubServer, waits past the splash to
 * JHomeActivity and reaches the 推荐 tab's RecommendFollowAdapter by walking the view tree. The
 * first test stays signed out and compares the rows as type:data_id keys. The second test goes
 * through openNews, which signs a user in first. It then calls the adapter's listener directly
 * instead of tapping menus, waits on the row objects the adapter holds, and checks the server's
 * dismissed array.
 */
package com.torvelia.content.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.torvelia.content.adapter.RecommendFollowAdapter;
import com.torvelia.data.model.bean.RecomContentEntity;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.InvDataEntity;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.jihe.activity.JHomeActivity;
import com.torvelia.network.NetRequest;
import com.lxx.qewerdfgd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The 推荐 tab of the playing game lists that game's articles and posts from the server, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        // Created after the base URL property is set.
        phone = new Phone();
        // A returning user whose current game is 星海远征 (推荐 tab shown).
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void theNewsTabListsTheCurrentGamesNews() {
        phone.launch(null);
        // Up to 80 polls of 0.1 s for the splash skip button.
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        assertTrue(phone.top() instanceof JHomeActivity);
        // The home screen counts as loaded once the game name view can be found.
        for (int i = 0; i < 100 && !shows("tv_game_name"); i++) phone.waitSeconds(0.1);

        ViewPager tabs = phone.top().findViewById(R.id.view_pager);
        // The first page of the home pager must be titled 推荐.
        assertEquals("推荐", tabs.getAdapter().getPageTitle(0));
        phone.tap("推荐");
        RecommendFollowAdapter adapter = null;
        // Keeps polling while the adapter cannot be found or has no rows yet.
        for (int i = 0; i < 100 && ((adapter = newsAdapter(phone.top().getWindow().getDecorView())) == null || adapter.getData().isEmpty()); i++) phone.waitSeconds(0.1);
        assertNotNull(adapter);
        // After the tap, the pager sits on page 0.
        assertEquals(0, tabs.getCurrentItem());

        List<String> ids = new ArrayList<>();
        // Builds a type:data_id key for each row. For example, a row of type 2 with data_id 101
        // becomes "2:101".
        for (RecomContentEntity e : adapter.getData()) ids.add(e.getType() + ":" + e.getData_id());
        // Game 1's post 101 and articles 11, 8, 7, newest first; game 2's items are not listed.
        assertEquals(Arrays.asList("2:101", "1:11", "1:8", "1:7"), ids);
        // The first row's title comes from its inv_data object.
        assertEquals("今天终于通关了", adapter.getData().get(0).getInv_data().getTitle());
    }

    @Test
    public void dismissingAndLikingChangeTheRowAfterTheServerAnswers() {
        RecommendFollowAdapter adapter = openNews();
        // 不感兴趣 on article 7: the row leaves once the server has stored the dismissal, and only that row.
        adapter.getListener().onDialogSelect("7", 1, 0, 3);
        // Polls while the list still has four rows, for at most 5 s.
        for (int i = 0; i < 50 && adapter.getData().size() == 4; i++) phone.waitSeconds(0.1);
        List<String> ids = new ArrayList<>();
        for (RecomContentEntity e : adapter.getData()) ids.add(e.getData_id());
        // Only row 7 is gone, and the order of the rest is unchanged.
        assertEquals(Arrays.asList("101", "11", "8"), ids);
        JsonArray dismissed = server.store.getAsJsonArray("dismissed");
        // Only the last entry is checked, since the dismissed array may already hold earlier
        // entries.
        assertEquals("7", dismissed.get(dismissed.size() - 1).getAsJsonObject().get("data_id").getAsString());

        // A like on post 101 turns its mark on and counts it; a second one takes it back.
        InvDataEntity post = adapter.getData().get(0).getInv_data();
        // The starting count is read from the row and not hard-coded, so the checks only assume a
        // change of one.
        int praises = post.getPoint_praise();
        adapter.getListener().onPoint("101");
        // The wait reads the same inv_data object held above, so it relies on the adapter updating
        // that object in place.
        for (int i = 0; i < 50 && post.is_point() != 1; i++) phone.waitSeconds(0.1);
        assertEquals(praises + 1, post.getPoint_praise());
        // The second call undoes the like, so the count and mark return to where they started.
        adapter.getListener().onCancelPoint("101");
        for (int i = 0; i < 50 && post.is_point() != 0; i++) phone.waitSeconds(0.1);
        assertEquals(praises, post.getPoint_praise());
    }

    private RecommendFollowAdapter openNews() {
        // Unlike the first test, this path signs in first, and it does not wait for login to
        // finish before launching.
        NetRequest.getApiService().sendVerifyCode("13800000002", "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone("13800000002");
        info.setCaptcha(server.store.getAsJsonObject("codes").get("13800000002").getAsString());
        UserInfoMgr.getInstance().login(info);
        phone.launch(null);
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        for (int i = 0; i < 100 && !shows("tv_game_name"); i++) phone.waitSeconds(0.1);
        phone.tap("推荐");
        RecommendFollowAdapter adapter = null;
        // Waits until at least the four rows from the first test are present.
        for (int i = 0; i < 100 && ((adapter = newsAdapter(phone.top().getWindow().getDecorView())) == null || adapter.getData().size() < 4); i++) phone.waitSeconds(0.1);
        // Can return null if the adapter never appears, and callers would then throw at their
        // first use of it.
        return adapter;
    }

    /**
     * A depth-first search that returns the first RecyclerView in child order whose adapter is a
     * RecommendFollowAdapter.
     */
    private static RecommendFollowAdapter newsAdapter(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof RecommendFollowAdapter) return (RecommendFollowAdapter) ((RecyclerView) v).getAdapter();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecommendFollowAdapter a = newsAdapter(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        }
        return null;
    }

    /**
     * Only reports whether phone.find matched, without checking visibility.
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
