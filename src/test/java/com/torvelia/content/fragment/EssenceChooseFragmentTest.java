/*
 * Launches the app with no link on a Robolectric-run Phone served by a StubServer, waits past the
 * splash to JHomeActivity and checks the 精选 tab and the pages its blocks open. openEssenceTab
 * starts every test. It asserts that tab 1 is 精选 and selected, and returns the
 * EssenceChooseAdapter once it has data. While finding that adapter, find also saves the
 * RecyclerView holding it in the blocks field, and scrollTo scrolls that list, so scrollTo works
 * only after openEssenceTab in the same test. Each follow-up screen's adapter is found by walking
 * its decor view and polled until items load, and then its titles are compared in order.
 */
package com.torvelia.content.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.torvelia.content.activity.AllClassificationActivity;
import com.torvelia.content.activity.BlockMoreActivity;
import com.torvelia.content.activity.RecentUpdateActivity;
import com.torvelia.content.adapter.AllClassificationFragmentAdapter;
import com.torvelia.content.adapter.EssenceChooseAdapter;
import com.torvelia.content.adapter.HotDiscussionAdapter;
import com.torvelia.content.widget.exssencechoice.RecentHotItemView;
import com.torvelia.data.model.bean.GoodChooseEntity;
import com.torvelia.data.model.bean.HotDiscussionBean;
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

/** The 精选 tab of the playing game shows that game's curated blocks, and their change and more pages. */
@RunWith(RobolectricTestRunner.class)
public class EssenceChooseFragmentTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // A new server for each test keeps store edits from leaking between tests.
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // A returning user whose current game is 星海远征 (精选 tab shown and selected).
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        // Edited before launch, directly in the server's JSON store.
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void theCuratedTabListsTheCurrentGamesBlocks() {
        EssenceChooseAdapter adapter = openEssenceTab();
        List<String> titles = new ArrayList<>();
        for (GoodChooseEntity e : adapter.getData()) titles.add(e.getTitle());
        // The tab holds 17 blocks, and the first four must come in this order.
        assertEquals(17, titles.size());
        assertEquals(Arrays.asList("攻略分类", "近期热议", "最近更新", "新手必看"), titles.subList(0, 4));
        // an item naming a stored article shows that article
        assertEquals("新手入门攻略", adapter.getData().get(2).getData().get(0).getTitle());
        // phone.screen() is checked to include the 近期热议 title text.
        assertTrue(phone.screen().contains("近期热议"));
    }

    @Test
    public void changeShowsTheNextHotArticlesAndMoreListsTheBlocksItems() {
        EssenceChooseAdapter adapter = openEssenceTab();
        // The hot-articles block is found by id and cast to its custom view class.
        RecentHotItemView hotArt = (RecentHotItemView) phone.find("recent_hot_art");
        // The click goes straight to the change button inside that view.
        hotArt.findViewById(R.id.tv_change).performClick();
        // Index 1 is 近期热议. The loop waits up to 10 s for its first hot article to become the 重温
        // entry.
        for (int i = 0; i < 100 && !"新手入门攻略(重温)".equals(adapter.getData().get(1).getHot_art().get(0).getTitle()); i++) phone.waitSeconds(0.1);
        // The whole next set is compared, including its order.
        assertEquals(Arrays.asList("新手入门攻略(重温)", "新手入门攻略", "进阶技巧视频"), titles(adapter.getData().get(1).getHot_art()));

        // 更多 of the 新手必看 block (three-level mask style) opens its items
        View more = scrollTo("tv_three_level_mark_more");
        // scrollTo returns null after 30 scrolls without a match, so this assertion catches a
        // missing 更多.
        assertNotNull(more);
        more.performClick();
        // Lets the activity started by the click come to the top before the check.
        phone.settle();
        assertTrue(phone.top() instanceof BlockMoreActivity);
        HotDiscussionAdapter items = null;
        // Keeps polling while the adapter is not yet in the new screen's view tree or still has no
        // data.
        for (int i = 0; i < 100 && ((items = find(phone.top().getWindow().getDecorView(), HotDiscussionAdapter.class)) == null || items.getData().isEmpty()); i++) phone.waitSeconds(0.1);
        assertEquals(Arrays.asList("新手入门攻略", "进阶技巧视频", "副本通关心得"), titles(items.getData()));
    }

    @Test
    public void recentUpdatesListTheGamesArticlesNewestFirst() {
        openEssenceTab();
        // The 最近更新 block's more link sits further down, so the list is scrolled until it appears.
        View more = scrollTo("tv_update_more");
        assertNotNull(more);
        more.performClick();
        phone.settle();
        // settle above lets the new screen come to the top.
        assertTrue(phone.top() instanceof RecentUpdateActivity);
        HotDiscussionAdapter items = null;
        for (int i = 0; i < 100 && ((items = find(phone.top().getWindow().getDecorView(), HotDiscussionAdapter.class)) == null || items.getData().isEmpty()); i++) phone.waitSeconds(0.1);
        // The game's three articles are expected newest first.
        assertEquals(Arrays.asList("副本通关心得", "进阶技巧视频", "新手入门攻略"), titles(items.getData()));
    }

    @Test
    public void aCategoryOpensAllClassificationWithItsItemsAndSubcategories() {
        openEssenceTab();
        // The category is tapped by its label text.
        phone.tap("舰船");
        assertTrue(phone.top() instanceof AllClassificationActivity);
        AllClassificationFragmentAdapter items = null;
        // The classification screen's list adapter is polled until it holds items.
        for (int i = 0; i < 100 && ((items = find(phone.top().getWindow().getDecorView(), AllClassificationFragmentAdapter.class)) == null || items.getData().isEmpty()); i++) phone.waitSeconds(0.1);
        assertEquals(Arrays.asList("进阶技巧视频", "战列舰专题"), titles(items.getData()));
        // The count label's exact format, including the space after the number, is compared.
        assertEquals("共2 篇内容", ((TextView) phone.find("tv_content_count")).getText().toString());

        phone.tap("驱逐舰");
        // The adapter found earlier is reused, so this wait depends on the screen updating that
        // same instance when the subcategory is picked.
        for (int i = 0; i < 100 && items.getData().size() != 1; i++) phone.waitSeconds(0.1);
        assertEquals(Arrays.asList("进阶技巧视频"), titles(items.getData()));

        // another first-level category lists its own items; anthologies are counted apart
        phone.tap("副本");
        // Waits for the other category's anthology item to arrive in the same adapter.
        for (int i = 0; i < 100 && !titles(items.getData()).contains("副本全攻略"); i++) phone.waitSeconds(0.1);
        assertEquals(Arrays.asList("副本通关心得", "副本全攻略"), titles(items.getData()));
        // Anthologies have their own count label, separate from the content count.
        assertEquals("共1 个文集", ((TextView) phone.find("tv_anthology_count")).getText().toString());
    }

    private EssenceChooseAdapter openEssenceTab() {
        phone.launch(null);
        // Up to 80 polls of 0.1 s for the splash skip button.
        for (int i = 0; i < 80 && visible("tv_count_skip") == null; i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        assertTrue(phone.top() instanceof JHomeActivity);
        // The home screen is treated as loaded once the game name view can be found.
        for (int i = 0; i < 100 && visible("tv_game_name") == null; i++) phone.waitSeconds(0.1);
        ViewPager tabs = phone.top().findViewById(R.id.view_pager);
        // Tab 1 of the home pager must be titled 精选.
        assertEquals("精选", tabs.getAdapter().getPageTitle(1));
        // It must also already be the selected page.
        assertEquals(1, tabs.getCurrentItem());
        EssenceChooseAdapter adapter = null;
        // When the adapter is found, this search also sets blocks as a side effect.
        for (int i = 0; i < 100 && ((adapter = find(phone.top().getWindow().getDecorView(), EssenceChooseAdapter.class)) == null || adapter.getData().isEmpty()); i++) phone.waitSeconds(0.1);
        assertNotNull(adapter);
        return adapter;
    }

    /** Scrolls the blocks list until a view with this id or text shows. */
    private View scrollTo(String idOrText) {
        View more = null;
        // Scrolls by 300 px up to 30 times and settles after each scroll so new rows get bound
        // before the next lookup.
        for (int i = 0; i < 30 && (more = visible(idOrText)) == null; i++) {
            // blocks is null until openEssenceTab's search has run.
            blocks.scrollBy(0, 300);
            phone.settle();
        }
        return more;
    }

    private static List<String> titles(List<HotDiscussionBean> items) {
        List<String> titles = new ArrayList<>();
        for (HotDiscussionBean b : items) titles.add(b.getTitle());
        return titles;
    }

    /**
     * Set only inside find, when the adapter being searched for is an EssenceChooseAdapter.
     */
    private RecyclerView blocks;

    /**
     * A depth-first search over the view tree that returns the first matching RecyclerView adapter
     * in child order, or null if there is none.
     */
    private <A> A find(View v, Class<A> type) {
        if (v instanceof RecyclerView && type.isInstance(((RecyclerView) v).getAdapter())) {
            // Saves the blocks list so scrollTo can scroll it later.
            if (type == EssenceChooseAdapter.class) blocks = (RecyclerView) v;
            return type.cast(((RecyclerView) v).getAdapter());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                A a = find(((ViewGroup) v).getChildAt(i), type);
                if (a != null) return a;
            }
        }
        return null;
    }

    /**
     * Returns whatever phone.find matches, without checking visibility. Only
     * IllegalArgumentException means nothing was found.
     */
    private View visible(String text) {
        try {
            return phone.find(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
