package com.torvelia.old.search;

import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.torvelia.old.tag.TagContentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** O1: a tag-content link opens the old tag content page, whose search icon opens the old search. */
@RunWith(RobolectricTestRunner.class)
public class OldSearchTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        // no newer app version, so no upgrade dialog over the screens
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
    }

    @After
    public void tearDown() {
        // the screens close in this test, while the app that opened them is still running
        phone.close();
        server.stop();
    }

    @Test
    public void tagLinkShowsItsArticlesAndSearchFindsArticlesAndTools() {
        openTag("101");
        awaitText("新手入门攻略");
        phone.find("进阶技巧视频");
        assertEquals("新手", ((TextView) phone.find("tv_title")).getText().toString());
        phone.find("进阶");

        phone.tap("tool_bar_menu_icon");
        assertTrue(phone.top() instanceof SearchActivity);
        search("攻略");
        awaitText("新手入门攻略");
        phone.scroll("viewPager", 1);
        awaitText("龙脉副本攻略地图");

        // the word is kept after the search is left and opened again; clearing empties it for good
        phone.tap("取消");
        assertTrue(phone.top() instanceof TagContentActivity);
        phone.tap("tool_bar_menu_icon");
        assertEquals("攻略", ((TextView) phone.find("tv_history")).getText().toString());
        phone.tap("清空");
        assertFalse(shows("tv_history"));
        phone.tap("取消");
        phone.tap("tool_bar_menu_icon");
        assertFalse(shows("tv_history"));
    }

    @Test
    public void unknownTagFailsAndABlankWordIsNotSearched() {
        openTag("999");
        awaitText("ly_empty_failed");

        phone.tap("tool_bar_menu_icon");
        search("   ");
        assertFalse(shows("viewPager"));
        JsonObject counts = server.store.has("search_counts") ? server.store.getAsJsonObject("search_counts") : new JsonObject();
        assertEquals(0, counts.size());

        // a word searched again moves to the front instead of being listed twice
        search("星海");
        awaitText("星海地图");
        phone.back();
        search("龙脉");
        phone.back();
        search("星海");
        phone.back();
        assertEquals("星海", ((TextView) phone.find("tv_history")).getText().toString());
        assertEquals(2, ((android.support.v7.widget.RecyclerView) phone.find("recyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void aSecondWordAfterBackListsItsResults() {
        openTag("101");
        phone.tap("tool_bar_menu_icon");
        search("星海");
        awaitText("星海地图");
        // the results are read before Back, so no answer for the word is still on its way (both tabs ask)
        phone.waitSeconds(1);
        // Back drops the result lists' views; the next search builds them again
        phone.back();
        search("攻略");
        awaitText("新手入门攻略");
        phone.waitSeconds(1);
        // a history word tapped searches it again
        phone.back();
        phone.tap("星海");
        awaitText("星海地图");
    }

    private void openTag(String tagId) {
        phone.launch("jwhd://jihe.app?level1=9&tag_id=" + tagId);
        for (int i = 0; i < 80 && !(phone.top() instanceof TagContentActivity); i++) {
            if (shows("tv_count_skip")) phone.tap("tv_count_skip");
            phone.waitSeconds(0.1);
        }
        assertTrue(phone.top() instanceof TagContentActivity);
    }

    private void search(String word) {
        phone.type("edt_search", word);
        phone.enter("edt_search");
    }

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
