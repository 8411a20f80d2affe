/*
 * Launches from the splash into the home shell of the stored game, moves the tab pager to its
 * fourth tab, 工具, and checks the tool list held by that tab's adapter. openToolTab finds the tool
 * list by walking the window's view tree for a RecyclerView whose adapter is a ToolHomeAdapter.
 * That walk also stores the list in a field, which the empty-view test reads afterwards. One test
 * reads the seeded tools for game 1, and the other removes them from the store first.
 */
package com.torvelia.content.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.torvelia.content.adapter.ToolHomeAdapter;
import com.torvelia.data.model.bean.ToolListItem;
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

/** The 工具 tab of the playing game lists that game's tools from the server. */
@RunWith(RobolectricTestRunner.class)
public class ToolHomeFragmentTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // A returning user whose current game is 星海远征 (工具 tab shown).
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        // Makes the store's apk no newer, so no update offer covers the home screen.
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void theToolTabListsTheCurrentGamesTools() {
        ToolHomeAdapter adapter = openToolTab();
        // Waits up to 10 s for the tools to arrive. The next assert compares their names in
        // adapter order.
        for (int i = 0; i < 100 && adapter.getData().isEmpty(); i++) phone.waitSeconds(0.1);
        List<String> names = new ArrayList<>();
        for (ToolListItem t : adapter.getData()) names.add(t.getTool_name());
        assertEquals(Arrays.asList("资源地图", "伤害计算器", "舰船图鉴", "版本公告", "星图查询"), names);
        // Also checks that one name is drawn on screen, not only held in the adapter.
        assertTrue(phone.screen().contains("伤害计算器"));
    }

    @Test
    public void aGameWithoutToolsShowsTheEmptyView() {
        // Removing key "1" from game_tools leaves the server with no tools for the current game.
        server.store.getAsJsonObject("game_tools").remove("1");
        ToolHomeAdapter adapter = openToolTab();
        View empty = null;
        // Polls up to 10 s until the list holds a layout_empty_view descendant that is visible.
        // findViewById searches only the list's own subtree.
        for (int i = 0; i < 100 && ((empty = list.findViewById(R.id.layout_empty_view)) == null || empty.getVisibility() != View.VISIBLE); i++) phone.waitSeconds(0.1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, adapter.getData().size());
    }

    /**
     * Set by toolAdapter while openToolTab runs, and null until then.
     */
    private RecyclerView list;

    private ToolHomeAdapter openToolTab() {
        phone.launch(null);
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        assertTrue(phone.top() instanceof JHomeActivity);
        // Waits for the home header to load before reading the tab titles.
        for (int i = 0; i < 100 && !shows("tv_game_name"); i++) phone.waitSeconds(0.1);
        ViewPager tabs = phone.top().findViewById(R.id.view_pager);
        assertEquals("工具", tabs.getAdapter().getPageTitle(3));
        phone.tap("工具");
        ToolHomeAdapter adapter = null;
        // The tab's fragment and its list are created only after the tap, so the tree is searched
        // again every 0.1 s until the adapter appears.
        for (int i = 0; i < 100 && (adapter = toolAdapter(phone.top().getWindow().getDecorView())) == null; i++) phone.waitSeconds(0.1);
        assertNotNull(adapter);
        // Confirms that the tap moved the pager to index 3, the 工具 page.
        assertEquals(3, tabs.getCurrentItem());
        return adapter;
    }

    /**
     * Searches depth-first and returns the first match in child order, or null when the subtree
     * has none.
     */
    private ToolHomeAdapter toolAdapter(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ToolHomeAdapter) {
            list = (RecyclerView) v;
            return (ToolHomeAdapter) list.getAdapter();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ToolHomeAdapter a = toolAdapter(((ViewGroup) v).getChildAt(i));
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
