/*
 * Runs the game search end to end. It launches the app, skips the splash countdown, taps the
 * home's search icon, types a keyword and presses enter, then checks the result tabs, the header
 * sections, the saved history and the hot words on the server. Setup stores preferences so the
 * home of game "1" opens directly, and each test gets its own StubServer whose store the tests
 * change and read. Results arrive asynchronously, so the helpers poll the Phone in short steps.
 * post() calls the server over plain HTTP to check rules the screen never sends.
 */
package com.torvelia.content.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lxx.qewerdfgd.R;
import com.torvelia.data.manager.SearchOperator;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search button of the game home opens the search; a keyword searches that game's stored content. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // A returning user whose current game is 星海远征, with no update offer over the home screen.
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
    public void searchingAKeywordFromTheGameHomeListsThatGamesContent() {
        // These words go into the store before openSearch(), because the search screen reads the
        // hot words when it opens. The wrap check below needs more tags than one row holds.
        for (String word : new String[]{"舰船", "副本", "星图", "配装", "资源", "航线"}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("game_id", "1");
            entry.addProperty("hot_word", word);
            server.store.getAsJsonArray("hot_words").add(entry);
        }
        openSearch();
        // the game's hot words: ten, more than a row holds, so they wrap
        assertTrue(shows("新手入门攻略"));
        ViewGroup hot = (ViewGroup) phone.find("flex_tag");
        // Wrapping is detected by position: the last tag's top edge lies lower than the first
        // tag's, so it sits on a later row.
        assertTrue(hot.getChildAt(hot.getChildCount() - 1).getTop() > hot.getChildAt(0).getTop());

        phone.type("edt_search", "星海");
        phone.enter("edt_search");
        // (the word's suggestions show tools too: wait for the results' header)
        RecyclerView tools = null;
        // Polls up to 100 times (about 10 s). It covers both the list not being inflated yet
        // (findViewById gives null) and an empty adapter, so tools is non-null with items once the
        // loop ends early.
        for (int i = 0; i < 100 && (tools == null || tools.getAdapter().getItemCount() == 0); i++) {
            phone.waitSeconds(0.1);
            tools = phone.top().findViewById(R.id.rv_relative_tool);
        }

        // game search: no game tab; the header holds the game's tools (星海地图, 星海配装计算器) and its course
        ViewPager pager = phone.top().findViewById(R.id.search_content_viewpager);
        // Six pages means the game tab is absent for a game search. The two items are the game's
        // tools named in the comment above.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(2, tools.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.layout_search_header_best_content).getVisibility());
        assertEquals(View.GONE, phone.top().findViewById(R.id.layout_search_header_relative_game).getVisibility());
        // and is kept in the history of the search
        assertEquals("星海", new SearchOperator().getSearchHistory(((SearchActivity) phone.top()).hId).get(0).getHot_word());

        // a found tool opens its page in the in-app browser
        phone.tap("tv_search_content_word");
        assertTrue(phone.top() instanceof com.torvelia.jihe.activity.X5webViewActivity);
        assertEquals(server.baseUrl() + "files/tool/301.html", ((com.torvelia.jihe.activity.X5webViewActivity) phone.top()).url);

        // a WeChat binding that the server refuses (signed out) is not shown as bound
        ((com.torvelia.jihe.activity.X5webViewActivity) phone.top()).onComplete(SHARE_MEDIA.WEIXIN, 0, Collections.singletonMap("uid", "wx1"));
        for (int i = 0; i < 50 && !phone.notices.contains("toast: 请先登录"); i++) phone.waitSeconds(0.1);
        assertTrue(phone.notices.contains("toast: 请先登录"));
        assertFalse(phone.notices.contains("toast: 已绑定微信"));
    }

    @Test
    public void anEmptyKeywordIsNotSearchedAndTheServerRefusesOne() throws Exception {
        openSearch();
        // A keyword of only spaces counts as empty: the toast shows and the results layout stays
        // GONE.
        phone.type("edt_search", "   ");
        phone.enter("edt_search");
        assertTrue(phone.notices.contains("toast: 请输入搜索关键字"));
        assertEquals(View.GONE, phone.top().findViewById(R.id.search_relative_content_layout).getVisibility());

        // The same blank keyword sent straight to api/search/all comes back with code 400 in the
        // JSON body, so the server rejects it separately from the client check.
        JsonObject answer = post("api/search/all", "{\"keyword\":\" \",\"game_id\":\"1\"}");
        assertEquals(400, answer.get("code").getAsInt());
    }

    @Test
    public void aTypeTabListsOnlyThatTypeAndASearchedWordBecomesHot() throws Exception {
        openSearch();
        phone.type("edt_search", "地图");
        phone.enter("edt_search");
        phone.tap("文章");
        // Waits for either the other game's article or the empty-state text, so the assertion runs
        // once the 文章 tab has loaded, whichever way it ends.
        for (int i = 0; i < 50 && !shows("全地图资源分布") && !shows("什么都没找到"); i++) phone.waitSeconds(0.1);
        // 全地图资源分布 belongs to 龙脉传说: not found in 星海远征's search
        assertTrue(!shows("全地图资源分布"));

        // Server side: after the search, game 1's hot-word list holds 地图. An article search with
        // game_id "0" returns exactly one row for the same word.
        JsonObject hot = post("api/search/hot?h_id=&game_id=1", "{}");
        assertTrue(hot.toString().contains("\"hot_word\":\"地图\""));
        JsonObject all = post("api/search/articles", "{\"keyword\":\"地图\",\"game_id\":\"0\"}");
        assertEquals(1, all.getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void aSecondWordSearchedFromAFarTabListsItsResultsAndIsKept() {
        openSearch();
        phone.type("edt_search", "星海");
        phone.enter("edt_search");
        // three tabs on, the pager drops 综合's page
        for (int i = 0; i < 3; i++) phone.scroll("search_content_viewpager", 1);
        phone.type("edt_search", "攻略");
        phone.enter("edt_search");
        assertEquals(0, ((ViewPager) phone.find("search_content_viewpager")).getCurrentItem());
        RecyclerView all = null;
        // The SearchAllFragment is looked up again on every pass, because the pager may have
        // dropped and rebuilt it. The loop ends when its adapter holds data, or after about 10 s.
        for (int i = 0; i < 100 && (all == null || ((BaseQuickAdapter<?, ?>) all.getAdapter()).getData().isEmpty()); i++) {
            phone.waitSeconds(0.1);
            for (android.support.v4.app.Fragment f : ((SearchActivity) phone.top()).getSupportFragmentManager().getFragments()) {
                if (f instanceof com.torvelia.content.fragment.SearchAllFragment) all = f.getView().findViewById(R.id.global_refresh_view);
            }
        }
        assertTrue(!((BaseQuickAdapter<?, ?>) all.getAdapter()).getData().isEmpty());
        assertEquals("攻略", new SearchOperator().getSearchHistory(((SearchActivity) phone.top()).hId).get(0).getHot_word());
    }

    private void openSearch() {
        phone.launch(null);
        // Waits up to 8 s for the splash's skip button, then taps it and waits for the home's
        // search icon.
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        await("iv_search_icon");
        phone.tap("iv_search_icon");
        assertTrue(phone.top() instanceof SearchActivity);
        phone.waitSeconds(0.5);
    }

    /**
     * Posts the body as UTF-8 JSON and parses the reply as a JSON object. getInputStream throws
     * for HTTP error statuses, so the callers' checks read status codes from the body's code
     * field.
     */
    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new com.google.gson.JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Polls up to 100 times at 0.1 s, then asserts with the id or text as the failure message.
     */
    private void await(String idOrText) {
        for (int i = 0; i < 100 && !shows(idOrText); i++) phone.waitSeconds(0.1);
        assertTrue(idOrText, shows(idOrText));
    }

    /**
     * Phone.find reports a missing view with IllegalArgumentException, which becomes false. Any
     * other exception still propagates.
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
