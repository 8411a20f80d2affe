/*
 * Covers screens reached from the search and from a tag page. The first is the more-users list
 * opened from the results header. The second is the related-content page opened from a tag's 相关专题
 * row, which leads on to a special. The third test asks api/content/relative directly for a word
 * nothing holds and for one that matches courses. It then opens the more-users screen with no
 * keyword to check its refusal toast. Setup matches the search test: game "1" is preselected, the
 * stored versionCode keeps the update offer away, and each test has a new StubServer.
 */
package com.torvelia.content.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search's other screens: its more users, and a tag page's related specials and courses. */
@RunWith(RobolectricTestRunner.class)
public class SearchMoreScreensTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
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
    public void moreUsersListsTheUsersTheSearchFound() {
        phone.launch(null);
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        await("iv_search_icon");
        phone.tap("iv_search_icon");
        phone.type("edt_search", "攻略");
        phone.enter("edt_search");
        // Results load after enter, so the header's more-users link is awaited before it is
        // tapped.
        await("tv_search_header_more_user");
        phone.tap("tv_search_header_more_user");
        assertTrue(phone.top() instanceof SearchMoreUserActivity);
        await("tv_search_user_list_nick_name");
        // The user found by the 攻略 search must be listed on the new screen.
        phone.find("攻略小能手");
    }

    @Test
    public void aTagsRelatedContentListsItsSpecialsAndCoursesAndOneOpens() {
        ARouter.getInstance().build("/content/activity/strategy").withString("artId", "7").navigation();
        phone.settle();
        await("新手入门攻略");
        phone.tap("新手");
        // The related-specials row lies further down the tag page. The list is scrolled 300 at a
        // time, up to 100 rounds, until 相关专题 appears.
        for (int i = 0; i < 100 && !shows("相关专题"); i++) {
            phone.scroll("global_refresh_view", 300);
            phone.waitSeconds(0.1);
        }
        await("相关专题");
        // Tapping the related-content block opens RelatedContentActivity. Tapping a special's
        // title there opens SpecialActivity.
        phone.tap("relativeContentMainLayout");
        assertTrue(phone.top() instanceof RelatedContentActivity);
        await("星海远征新手课");
        phone.tap("星海远征全攻略");
        assertTrue(phone.top() instanceof SpecialActivity);
    }

    @Test
    public void aWordThatNothingHoldsListsNoContentAndAnEmptyUserSearchIsRefused() throws Exception {
        // A word that matches nothing gives an empty list in data, not an error. 新手课 matches two
        // items.
        JsonObject none = post("api/content/relative", "{\"keyword\":\"没有这个词\",\"page\":1,\"size\":10}");
        assertEquals(0, none.getAsJsonObject("data").getAsJsonArray("list").size());
        JsonObject course = post("api/content/relative", "{\"keyword\":\"新手课\",\"page\":1,\"size\":10}");
        assertEquals(2, course.getAsJsonObject("data").getAsJsonArray("list").size());

        // The route is opened with no keyword extra, so the screen shows the 没有传搜索关键字 toast.
        ARouter.getInstance().build("/content/activity/search_more_user").navigation();
        phone.settle();
        phone.waitSeconds(0.5);
        assertTrue(phone.notices.contains("toast: 没有传搜索关键字"));
    }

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

    private void await(String idOrText) {
        for (int i = 0; i < 100 && !shows(idOrText); i++) phone.waitSeconds(0.1);
        // The failure message appends phone.screen(), so a timeout shows what was on screen
        // instead.
        assertTrue(idOrText + "\n" + phone.screen(), shows(idOrText));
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
