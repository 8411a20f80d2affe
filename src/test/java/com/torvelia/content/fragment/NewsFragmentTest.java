package com.torvelia.content.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.torvelia.content.adapter.RecommendFollowAdapter;
import com.torvelia.data.model.bean.RecomContentEntity;
import com.torvelia.jihe.activity.JHomeActivity;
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

/** J07: the 推荐 tab of the playing game lists that game's articles and posts from the server, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // A returning user whose current game is 星海远征 (推荐 tab shown).
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNewsTabListsTheCurrentGamesNews() {
        phone.launch(null);
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        assertTrue(phone.top() instanceof JHomeActivity);
        for (int i = 0; i < 100 && !shows("tv_game_name"); i++) phone.waitSeconds(0.1);

        ViewPager tabs = phone.top().findViewById(R.id.view_pager);
        assertEquals("推荐", tabs.getAdapter().getPageTitle(0));
        phone.tap("推荐");
        RecommendFollowAdapter adapter = null;
        for (int i = 0; i < 100 && ((adapter = newsAdapter(phone.top().getWindow().getDecorView())) == null || adapter.getData().isEmpty()); i++) phone.waitSeconds(0.1);
        assertNotNull(adapter);
        assertEquals(0, tabs.getCurrentItem());

        List<String> ids = new ArrayList<>();
        for (RecomContentEntity e : adapter.getData()) ids.add(e.getType() + ":" + e.getData_id());
        // Game 1's post 101 and articles 11, 8, 7, newest first; game 2's items are not listed.
        assertEquals(Arrays.asList("2:101", "1:11", "1:8", "1:7"), ids);
        assertEquals("今天终于通关了", adapter.getData().get(0).getInv_data().getTitle());
    }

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

    private boolean shows(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
