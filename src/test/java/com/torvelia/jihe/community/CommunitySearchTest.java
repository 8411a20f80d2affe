/*
 * Tests the search page of one game's community against a local HTTP server. Each test stores a
 * returning user whose game id is "1". openSearch reaches that game's community page through its
 * ARouter route and taps 搜索. await polls until Phone.find locates a view by id or text; shows
 * turns find's IllegalArgumentException into false. Results are checked on the
 * CommunitySearchActivity adapter's data list rather than only on screen.
 */
package com.torvelia.jihe.community;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.InvDataEntity;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.jihe.community.activity.CommunitySearchActivity;
import com.torvelia.jihe.community.activity.PostsDetailActivity;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game community's 搜索 searches the stored posts; a found post opens. */
@RunWith(RobolectricTestRunner.class)
public class CommunitySearchTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // Without this flag, launches fall back to the first-run guide.
        SPUtils.getInstance().put("first_select_game", true);
        // Game "1" is the one whose stored posts the keyword is matched against.
        SPUtils.getInstance().put("game_id", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void aKeywordListsTheMatchingPostsAndOneOpens() {
        openSearch();
        phone.type("edt_search", "通关");
        // Pressing enter in the field starts the search; typing alone does not.
        phone.enter("edt_search");
        await("今天终于通关了");
        // The keyword 通关 matches exactly one stored post for this game.
        assertEquals(1, ((CommunitySearchActivity) phone.top()).getRecyclerAdapter().getData().size());
        phone.tap("今天终于通关了");
        // The detail page opens asynchronously, so this polls up to 5 s before asserting.
        for (int i = 0; i < 50 && !(phone.top() instanceof PostsDetailActivity); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof PostsDetailActivity);
    }

    /** One like on a found post counts 1, though the page also hears its own praise event. */
    @Test
    public void aLikeOnAFoundPostCountsOnce() {
        // Sign-in: ask the server for an SMS code, read that code back from the server's "codes"
        // store, then log in with it.
        NetRequest.getApiService().sendVerifyCode("13800000001", "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone("13800000001");
        info.setCaptcha(server.store.getAsJsonObject("codes").get("13800000001").getAsString());
        UserInfoMgr.getInstance().login(info);
        // Login finishes asynchronously; this polls up to 5 s for isLogin.
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
        openSearch();
        phone.type("edt_search", "通关");
        phone.enter("edt_search");
        await("今天终于通关了");
        // tv_point2 is the praise control of the first listed row.
        phone.tap("tv_point2");
        // Takes the same entity object that the row is bound to, so the polls below see its fields
        // change in place.
        InvDataEntity post = (InvDataEntity) ((CommunitySearchActivity) phone.top()).getRecyclerAdapter().getData().get(0);
        for (int i = 0; i < 100 && !post.isPraise(); i++) phone.waitSeconds(0.05);
        assertTrue(post.isPraise());
        // The post starts with no praise, so one like must leave the count at 1.
        assertEquals(1, post.getPoint_praise());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        openSearch();
        // Whitespace only counts as an empty keyword.
        phone.type("edt_search", "  ");
        phone.enter("edt_search");
        assertTrue(phone.notices.contains("toast: 请输入搜索关键字"));
        // The refusal sends no request, so the list stays empty.
        assertEquals(0, ((CommunitySearchActivity) phone.top()).getRecyclerAdapter().getData().size());
    }

    private void openSearch() {
        ARouter.getInstance().build("/community/gamerelative/activity").withString("game_id", "1").navigation();
        // Lets the routed page start before its views are searched.
        phone.settle();
        await("搜索");
        phone.tap("搜索");
        assertTrue(phone.screen(), phone.top() instanceof CommunitySearchActivity);
        // A short wait so the search page finishes starting before the test types.
        phone.waitSeconds(0.5);
    }

    private void await(String idOrText) {
        // Up to 100 polls of 0.1 s; the assertion message includes the screen dump for diagnosis.
        for (int i = 0; i < 100 && !shows(idOrText); i++) phone.waitSeconds(0.1);
        assertTrue(idOrText + "\n" + phone.screen(), shows(idOrText));
    }

    private boolean shows(String text) {
        try {
            // Phone.find signals a miss by throwing IllegalArgumentException rather than returning
            // null.
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
