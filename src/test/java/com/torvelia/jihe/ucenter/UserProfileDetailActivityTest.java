/*
 * Tests of another user's profile page, reached in setUp from the Me tab's fans list by tapping a
 * fan, here the user with uid 10002. They cover following the fan, blocking them from the toolbar
 * popup and the bar's back arrow. They also cover a follow the server refuses because that user
 * was removed from the store. Tests that go back twice reach the signed-in user's own page, which
 * offers the profile editor, posts filtered by game and a new avatar from the gallery. Popups are
 * reached through Robolectric's shadow of the application and tapped by text with tapText. pair
 * builds the uid/user_id objects that the store's follows and blocks arrays are searched for.
 */
package com.torvelia.jihe.ucenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.jihe.ucenter.activity.UserProfileActivity;
import com.torvelia.jihe.ucenter.activity.UserProfileDetailActivity;
import com.torvelia.jihe.ucenter.activity.UsersListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fan's profile page, opened from the fans list: follow or block them; a refused follow is undone; one's own page edits and takes a new avatar; the bar's back arrow goes back. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileDetailActivityTest {
    private MeTestSupport me;

    @Before
    public void setUp() throws Exception {
        me = new MeTestSupport();
        me.signIn("13800000001");
        me.openMeTab();
        me.phone.tap("layout_fans");
        me.waitFor(() -> me.shows("萌新玩家"));
        me.phone.tap("萌新玩家");
        assertTrue(me.phone.top() instanceof UserProfileDetailActivity);
        // The nickname loads after the page opens, so it is awaited before any test reads the
        // page.
        me.waitFor(() -> "萌新玩家".equals(me.text("tv_user_nickname")));
    }

    @After
    public void tearDown() {
        me.close();
    }

    @Test
    public void followingAFanIsStoredAndCounted() {
        assertEquals("+ 关注", me.text("btn_multi_function"));
        // The chat entry shows on another user's page; onesOwnPageOffersTheProfileEditor checks
        // that it is absent on one's own.
        assertTrue(me.shows("tv_open_chat"));

        me.phone.tap("btn_multi_function");
        // The signed-in user's follow count starts at 1, so reaching 2 in the app's user info
        // marks the follow as done.
        me.waitFor(() -> "2".equals(UserInfoMgr.getInstance().getUserInfo().getFollow_count()));

        assertEquals("已关注", me.text("btn_multi_function"));
        // JsonArray.contains compares elements with JsonObject equality, so the stored pair
        // matches by its members.
        assertTrue(me.server.store.getAsJsonArray("follows").contains(pair("10001", "10002")));
    }

    @Test
    public void blockingFromTheMenuIsConfirmedAndStored() {
        // Read before blocking so the count can be compared afterwards.
        String follows = UserInfoMgr.getInstance().getUserInfo().getFollow_count();
        me.phone.tap("tool_bar_menu_icon");
        // The toolbar menu is a PopupWindow, taken from Robolectric's application shadow rather
        // than looked up among the activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        tapText(menu.getContentView(), "拉黑");
        me.phone.tap("btn_sure"); // 确定要加入黑名单吗？
        // blocks may be absent until the first block is stored, so has() is checked before
        // getAsJsonArray.
        me.waitFor(() -> me.server.store.has("blocks") && me.server.store.getAsJsonArray("blocks").contains(pair("10001", "10002")));

        assertTrue(me.server.store.getAsJsonArray("blocks").contains(pair("10001", "10002")));
        assertEquals("已拉黑", me.text("btn_multi_function"));
        // Once blocked, the button is disabled as well as relabelled.
        assertFalse(me.phone.find("btn_multi_function").isEnabled());
        // the fan was not followed, so blocking leaves one's own follow count as it was
        assertEquals(follows, UserInfoMgr.getInstance().getUserInfo().getFollow_count());
    }

    @Test
    public void theBarsBackArrowGoesBackToTheFansList() {
        me.phone.tap("navigation");
        assertTrue(me.phone.top() instanceof UsersListActivity);
    }

    @Test
    public void aRefusedFollowIsUndone() {
        // The user leaves before the follow reaches the server.
        me.server.store.getAsJsonArray("users").remove(1);
        me.phone.tap("btn_multi_function");
        me.waitFor(() -> me.phone.notices.contains("toast: 用户不存在"));

        assertTrue(me.phone.notices.contains("toast: 用户不存在"));
        // The button returns to its follow label after the failure, and no follow pair is stored.
        assertEquals("+ 关注", me.text("btn_multi_function"));
        assertFalse(me.server.store.getAsJsonArray("follows").contains(pair("10001", "10002")));
    }

    @Test
    public void onesOwnPageOffersTheProfileEditor() {
        // Two backs leave the profile page and the fans list, returning to the Me tab.
        me.phone.back();
        me.phone.back();
        me.phone.tap("layout_user_info");
        me.waitFor(() -> "攻略小能手".equals(me.text("tv_user_nickname")));
        assertFalse(me.shows("tv_open_chat"));

        me.phone.tap("编辑资料");
        assertTrue(me.phone.top() instanceof UserProfileActivity);
        assertEquals("攻略小能手", ((TextView) me.phone.find("tv_user_nickname")).getText().toString());
    }

    @Test
    public void onesOwnPostsAreCountedByGameAndAGameFiltersThem() {
        me.phone.back();
        me.phone.back();
        me.phone.tap("layout_user_info");
        me.waitFor(() -> me.shows("龙脉初体验"));
        // The count covers posts from every game: two before filtering, one after.
        assertTrue(me.shows("动态 (2)"));
        assertTrue(me.shows("今天终于通关了"));
        me.phone.tap("tv_game_sort"); // 全部游戏 (2), 星海远征 (1), 龙脉传说 (1)
        // The game list is another PopupWindow, read the same way as the toolbar menu.
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "龙脉传说");
        // The other game's post leaving the screen marks the filter as applied.
        me.waitFor(() -> !me.shows("今天终于通关了"));

        assertTrue(me.shows("动态 (1)"));
        assertTrue(me.shows("龙脉初体验"));
        assertFalse(me.shows("今天终于通关了"));
    }

    @Test
    public void aGalleryPhotoOnOnesOwnPageBecomesTheAvatar() {
        me.phone.back();
        me.phone.back();
        me.phone.tap("layout_user_info");
        me.waitFor(() -> "攻略小能手".equals(me.text("tv_user_nickname")));
        me.phone.tap("iv_scale");
        me.phone.tap("从手机相册选择");
        me.waitFor(() -> me.phone.notices.contains("toast: 修改成功"));

        // The phone records a notice for the gallery pick, so this shows a gallery photo was the
        // one uploaded.
        assertTrue(me.phone.notices.contains("system: picked photo_1.png from the gallery"));
        String head = me.server.store.getAsJsonArray("users").get(0).getAsJsonObject().get("head").getAsString();
        // The stored head must point into the uploads path with the picked file's extension; the
        // assert message shows the stored value.
        assertTrue(head, head.contains("/files/uploads/") && head.endsWith(".png"));
    }

    private static void tapText(View v, String text) {
        // contentEquals compares any CharSequence, so styled text matches as well as a plain
        // String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            // The search goes through every child and clicks each matching TextView, not only the
            // first.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tapText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    private static JsonObject pair(String uid, String userId) {
        // Built from JSON text with both ids as strings, as the store holds them.
        return new JsonParser().parse("{\"uid\":\"" + uid + "\",\"user_id\":\"" + userId + "\"}").getAsJsonObject();
    }
}
