/*
 * Drives the pages reached from the Me tab through ARouter on a Robolectric `Phone`, against a
 * fresh `StubServer`, and checks both what the screen shows and what the server's `store`
 * recorded. Each test starts the server and sets `api.base.url` from it. It then signs in with a
 * code the server issued, so every page opens as that user. `open` waits until a given text shows,
 * `shows` turns a failed lookup into false, `top` gives a view's screen y for order checks, and
 * `history` counts stored records per uid.
 */
package com.torvelia.jihe.ucenter.activity;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.jihe.community.activity.PostsDetailActivity;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pages the Me tab opens, reached by their routes, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MePagesTest {
    /**
     * Its `store` JsonObject holds the server-side state the tests read back: history, praises,
     * articles, invite codes, feedbacks and the issued SMS codes.
     */
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, so `baseUrl()` is only known after start and
        // the property must be set from it.
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
        // The store assertions below that name uid "10001" (history, used_by) depend on this
        // account.
        signIn("13800000001");
    }

    @After
    public void tearDown() {
        // Closes in the reverse order of `setUp`: the phone first, then the server.
        phone.close();
        server.stop();
    }

    @Test
    public void historyListsWhatIOpenedAndClearsIt() {
        open("/ucenter/activity/history_record", "新手入门攻略");
        phone.find("进阶技巧视频");

        phone.tap("编辑");
        phone.tap("一键清空");
        // The one-second wait lets the delete request reach the server before the store is
        // counted.
        phone.tap("btn_sure");
        phone.waitSeconds(1);

        // Only rows whose uid is "10001" are counted, so other users' history in the store cannot
        // change the result.
        assertEquals(0, history("10001"));
        phone.find("你还没有看过攻略");
    }

    @Test
    public void historyDeletesOnlyTheSelectedRecord() {
        open("/ucenter/activity/history_record", "新手入门攻略");
        phone.tap("编辑");
        phone.tap("新手入门攻略");
        phone.tap("tv_history_delete");
        phone.tap("btn_sure");
        phone.waitSeconds(1);

        // Two records showed before the delete, so exactly one row for this uid must remain, and
        // the other title must still show.
        assertEquals(1, history("10001"));
        phone.find("进阶技巧视频");
    }

    @Test
    public void myPostsListOnlyMineAndAPraiseIsStored() {
        open("/ucenter/activity/my_post_activity", "今天终于通关了");
        assertFalse(shows("求组队"));

        // The praise is checked in the store by the post's `relation_id`, not on screen, so a
        // button that only changes its look would fail here.
        phone.tap("tv_point2");
        phone.waitSeconds(1);

        assertTrue(server.store.getAsJsonArray("praises").toString().contains("\"relation_id\":\"101\""));
        // 龙脉初体验 has no replies: its 评论 button keeps its art's width and opens the post with its comment box
        for (int i = 0; i < 20 && !shows("龙脉初体验"); i++) phone.scroll("global_refresh_view", 300);
        // Looking the button up under the title's parent ties it to that post's row and not to
        // another row with the same id.
        View comment = ((View) phone.find("龙脉初体验").getParent()).findViewById(com.torvelia.base.R.id.tv_comment2);
        // `performClick` works even on a zero-width view, so this width check is what tests that
        // the button was laid out.
        assertTrue(comment.getWidth() > 0);
        comment.performClick();
        // Polls for up to 100 × 0.05 s = 5 s for the detail page's input to appear.
        for (int i = 0; i < 100 && !shows("et_input"); i++) phone.waitSeconds(0.05);
        assertTrue(phone.top() instanceof PostsDetailActivity);
        assertTrue(shows("et_input"));
    }

    @Test
    public void myCreationsListMyArticlesAndTheirGames() {
        open("/ucenter/my/creation/activity", "星海远征");
        RecyclerView list = (RecyclerView) phone.find("global_refresh_view");
        // The adapter count covers every row it holds, not just those on screen, so a third
        // article would fail this.
        assertEquals(2, list.getAdapter().getItemCount());
        // a published article is marked passed (green), not failed
        Spanned title = (Spanned) ((TextView) phone.find("        新手入门攻略")).getText();
        // The status mark is the ImageSpan found in the first five characters of the space-padded
        // title.
        GradientDrawable icon = (GradientDrawable) title.getSpans(0, 5, ImageSpan.class)[0].getDrawable();
        // `getColor()` gives the drawable's fill as a ColorStateList, whose default colour is
        // compared as ARGB.
        assertEquals(0xFF2BC48A, icon.getColor().getDefaultColor());
    }

    @Test
    @Config(qualifiers = "w360dp-h1280dp")
    public void userComposeListsOnlyMyArticles() {
        // a work in a second game, so that the game panel has games to pick
        JsonObject other = new JsonObject();
        other.addProperty("art_id", "99");
        other.addProperty("title", "龙脉探路笔记");
        other.addProperty("user_id", "10001");
        other.addProperty("game_id", "2");
        other.addProperty("game_name", "龙脉传说");
        // Release time is given as Unix seconds in a string, the form the other stored articles
        // are read in.
        other.addProperty("release_time", "1562300000");
        other.addProperty("type", 1);
        // Added to the store before the page opens, so the page's first request already lists it.
        server.store.getAsJsonArray("articles").add(other);
        open("/ucenter/activity/user_compose", "新手入门攻略");
        // newest first; the time sort turns it to oldest first
        assertTrue(top("进阶技巧视频") < top("新手入门攻略"));
        // This article exists in the store but is not the signed-in user's work, so it must not be
        // listed.
        assertFalse(shows("全地图资源分布"));
        phone.tap("ly_time_sort");
        phone.waitSeconds(1);
        assertTrue(top("新手入门攻略") < top("进阶技巧视频"));

        // a game pick resets the sort to newest first; one tap on 时间 turns it to oldest first again
        phone.tap("tv_game_name");
        ViewGroup games = (ViewGroup) phone.find("fl_game_list");
        for (int i = 0; i < games.getChildCount(); i++) {
            // Each child of the panel is cast to TextView; `contentEquals` compares the chip's
            // CharSequence without converting it.
            if ("星海远征".contentEquals(((TextView) games.getChildAt(i)).getText())) games.getChildAt(i).performClick();
        }
        phone.waitSeconds(1);
        assertTrue(top("进阶技巧视频") < top("新手入门攻略"));
        phone.tap("ly_time_sort");
        phone.waitSeconds(1);
        assertTrue(top("新手入门攻略") < top("进阶技巧视频"));
    }

    @Test
    public void anInviteCodeIsRedeemedOnce() {
        open("/ucenter/activity/exchange_code", "兑换");
        // Submit stays disabled while the code field is empty.
        assertFalse(phone.find("tv_submit_exchange").isEnabled());
        // The code is typed with spaces around it, and the redemption must still succeed.
        phone.type("et_input_code", " JIHE2019 ");
        phone.tap("tv_submit_exchange");
        phone.waitSeconds(1);
        phone.tap("dialog_simple_sure_tv");
        // A successful redemption closes the page once its dialog is confirmed.
        assertFalse(phone.top() instanceof EnterInviteCodeActivity);
        assertEquals("10001", inviteCode(0).get("used_by").getAsString());

        // The same code a second time is refused, and the page stays open after both refusals.
        open("/ucenter/activity/exchange_code", "兑换");
        phone.type("et_input_code", "JIHE2019");
        phone.tap("tv_submit_exchange");
        phone.waitSeconds(1);
        assertTrue(phone.notices.contains("toast: 该邀请码已被使用"));
        phone.type("et_input_code", "NOSUCH1");
        phone.tap("tv_submit_exchange");
        phone.waitSeconds(1);
        assertTrue(phone.notices.contains("toast: 邀请码无效"));
        assertTrue(phone.top() instanceof EnterInviteCodeActivity);
    }

    @Test
    public void qqGroupsAreListedAndJoiningWithoutQQSaysSo() {
        open("/ucenter/join/qqactivity", "集盒玩家一群");
        phone.tap("集盒玩家一群");
        // The Robolectric device has no QQ app, so joining a group can only produce this notice.
        assertTrue(phone.notices.contains("toast: 请先安装QQ"));
    }

    @Test
    public void favouritesListMyCollectedArticlesAndPosts() {
        open("/content/activity/favorite", "全地图资源分布");
        phone.find("副本通关心得");
        assertFalse(shows("新手入门攻略"));

        phone.tap("帖子");
        phone.waitSeconds(1);
        phone.find("求组队");
        assertFalse(shows("今天终于通关了"));
    }

    @Test
    public void favouritesSignedOutOpenTheLoginInstead() {
        UserInfoMgr.getInstance().logout(false);
        // Navigates directly rather than through `open`, because the favourites page is expected
        // never to show.
        ARouter.getInstance().build("/content/activity/favorite").navigation();
        phone.settle();
        assertTrue(phone.top() instanceof UserLoginActivity);
    }

    @Test
    public void anArticleUnfavouritedOnItsPageLeavesTheOpenFavourites() {
        open("/content/activity/favorite", "全地图资源分布");
        phone.tap("全地图资源分布");
        // Waits up to 10 s until the article page shows both its title view and this title.
        for (int i = 0; i < 100 && !(shows("strategyTitle") && shows("全地图资源分布")); i++) phone.waitSeconds(0.1);
        phone.waitSeconds(0.5); // the bottom bar has its article
        phone.tap("iv_collect_icon");
        phone.waitSeconds(1);
        phone.back();
        // After going back, polls up to 10 s: the open favourites list must drop the article
        // without being reopened.
        for (int i = 0; i < 100 && shows("全地图资源分布"); i++) phone.waitSeconds(0.1);
        assertFalse(shows("全地图资源分布"));
        phone.find("副本通关心得");
    }

    @Test
    public void feedbackIsStoredAndTooShortTextIsRefused() {
        open("/user/activity/feed_back", "提交");
        phone.type("et_user_des", "短");
        phone.tap("提交");
        phone.find("内容不足5字无法提交");
        phone.tap("btn_sure");
        // The `feedbacks` key is absent altogether, so the short text never reached the server.
        assertFalse(server.store.has("feedbacks"));

        // Padded with spaces: the stored content must come back trimmed.
        phone.type("et_user_des", "  搜索结果加载太慢了  ");
        phone.tap("提交");
        phone.waitSeconds(1);
        assertTrue(phone.notices.contains("toast: 提交成功"));
        assertEquals("搜索结果加载太慢了", server.store.getAsJsonArray("feedbacks").get(0).getAsJsonObject().get("content").getAsString());
        assertFalse(phone.top() instanceof FeedbackActivity);
    }

    private int history(String uid) {
        int n = 0;
        for (JsonElement e : server.store.getAsJsonArray("history")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) n++;
        }
        return n;
    }

    private JsonObject inviteCode(int i) {
        return server.store.getAsJsonArray("invite_codes").get(i).getAsJsonObject();
    }

    /**
     * `find` after the polling loop throws if the text never appeared, so a page that does not
     * load fails the test here. The final half second lets loading finish before the caller acts.
     */
    private void open(String route, String text) {
        ARouter.getInstance().build(route).navigation();
        phone.settle();
        for (int i = 0; i < 100 && !shows(text); i++) phone.waitSeconds(0.1);
        phone.find(text);
        phone.waitSeconds(0.5);
    }

    private int top(String text) {
        int[] at = new int[2];
        // `getLocationOnScreen` fills x then y; only y is returned.
        phone.find(text).getLocationOnScreen(at);
        return at[1];
    }

    /**
     * Only these two exceptions from `find` mean "not shown"; any other failure still propagates.
     */
    private boolean shows(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException | IllegalStateException e) {
            return false;
        }
    }

    /** Signs in through UserInfoMgr with the SMS code the server stand-in issued. */
    private void signIn(String phoneNumber) {
        // `blockingFirst` waits for the code request to finish, so the code is in the store before
        // it is read.
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        // Login completes asynchronously; polls up to 5 s before asserting.
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
        assertTrue(UserInfoMgr.getInstance().isLogin());
    }
}
