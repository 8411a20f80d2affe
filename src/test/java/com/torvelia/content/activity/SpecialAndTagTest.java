/*
 * Follows an article's tag to the tag page and on to a special. It then checks a special's failure
 * state, its author flag and its view count on the server, and the tag-detail API's row order and
 * sort. The first two tests open screens by ARouter route and wait for text. The third calls the
 * API service through NetRequest and reads the rows directly, adding a praise to the server's
 * store between two requests to change the order.
 */
package com.torvelia.content.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.torvelia.data.model.bean.TagDetailQuery;
import com.torvelia.data.model.bean.content.search.SearchItemBean;
import com.torvelia.network.NetRequest;
import com.torvelia.network.bean.RootWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An article's tag opens the tag's page, whose related specials open a special. */
@RunWith(RobolectricTestRunner.class)
public class SpecialAndTagTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void articleTagLeadsToTagPageAndItsSpecial() {
        ARouter.getInstance().build("/content/activity/strategy").withString("artId", "7").navigation();
        phone.settle();
        awaitText("新手入门攻略");
        phone.tap("新手");
        awaitText("攻略小能手");
        assertTrue(phone.top() instanceof TagDetailActivity);
        // The header joins the tag's content count and its view count into one line.
        assertEquals("2篇内容 231人浏览", ((TextView) phone.find("tvTagDetailBrowseVolume")).getText().toString());
        phone.find("副本达人");

        // Scrolls the tag page up to 20 times until the special's title is on screen, so the tap
        // lands on a visible view.
        for (int i = 0; i < 20 && !shows("星海远征全攻略"); i++) {
            phone.scroll("global_refresh_view", 300);
            phone.waitSeconds(0.1);
        }
        phone.tap("星海远征全攻略");
        // The special's header shows the author's nickname with the number of articles.
        awaitText("攻略小能手 · 3篇文章");
        assertTrue(phone.top() instanceof SpecialActivity);
        // 攻略小能手 is an author (is_write 2), so the flag shows by the name
        assertEquals(View.VISIBLE, phone.find("ivUserFlag").getVisibility());
        // the header starts below the title bar, so the first course may lie past the screen's edge
        for (int i = 0; i < 20 && !shows("星海远征新手课"); i++) {
            phone.scroll("recyclerView", 300);
            phone.waitSeconds(0.1);
        }
        phone.find("星海远征新手课");
        for (int i = 0; i < 20 && !shows("开荒必读"); i++) {
            phone.scroll("recyclerView", 300);
            phone.waitSeconds(0.1);
        }
        phone.find("开荒必读");
        assertEquals("3篇內容 · 53人浏览", ((TextView) phone.find("tvArticleCount")).getText().toString());
    }

    @Test
    public void missingSpecialShowsTheFailedStateAndViewsAreCounted() {
        // A sub_id the store has no special for makes the special screen show its retry text
        // instead of content.
        ARouter.getInstance().build("/content/activity/special").withString("sub_id", "999").navigation();
        phone.settle();
        awaitText("加载失败，点击重试");
        assertTrue(phone.top() instanceof SpecialActivity);

        ARouter.getInstance().build("/content/activity/special").withString("sub_id", "502").navigation();
        phone.settle();
        awaitText("开荒速查");
        // 老司机 has only applied (is_write 1): no author flag
        assertEquals(View.INVISIBLE, phone.top().findViewById(com.torvelia.content.R.id.ivUserFlag).getVisibility());
        // The view was counted on the server: the second entry of the store's specials holds
        // click_num 8 after the screen opened.
        JsonObject special = server.store.getAsJsonArray("specials").get(1).getAsJsonObject();
        assertEquals("8", special.get("click_num").getAsString());
    }

    @Test
    public void tagArticlesSortNewestOrMostPraised() {
        TagDetailQuery query = new TagDetailQuery();
        query.setTagID("1");
        // blockingFirst waits for the first item the call emits, so the request completes before
        // the rows are read.
        RootWrapper<?, SearchItemBean> newest = NetRequest.getApiService().getGameTagDetail(query).blockingFirst();
        List<SearchItemBean> rows = newest.getData().getList();
        // page 1: the authors' row and the specials' row before the articles, newest first
        assertEquals(SearchItemBean.STYLE_RELATIVE_USER, rows.get(0).getItemType());
        assertEquals(SearchItemBean.STYLE_RELATIVE_CONTENT, rows.get(1).getItemType());
        assertEquals("11", rows.get(2).getArt_id());

        // A praise by uid 10002 on article 7, then sortType "1", puts article 7 first among the
        // articles (index 2), ahead of 11, which led the newest-first order.
        JsonObject praise = new JsonObject();
        praise.addProperty("uid", "10002");
        praise.addProperty("relation_id", "7");
        server.store.getAsJsonArray("praises").add(praise);
        query.setSortType("1");
        rows = NetRequest.getApiService().getGameTagDetail(query).blockingFirst().getData().getList();
        assertEquals("7", rows.get(2).getArt_id());
    }

    /**
     * Polls up to 100 times at 0.05 s (about 5 s), then a last find throws if the text is still
     * missing.
     */
    private void awaitText(String text) {
        for (int i = 0; i < 100 && !shows(text); i++) phone.waitSeconds(0.05);
        phone.find(text);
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
