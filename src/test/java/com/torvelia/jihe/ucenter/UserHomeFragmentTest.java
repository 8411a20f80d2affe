/*
 * Tests of the Me tab: a signed-in user's nickname and counts, the fans and follows lists opened
 * from it, a guest's view of the tab and of settings, and a nickname edit shown back on the tab.
 * setUp only builds MeTestSupport, so each test decides whether to sign in. rows reads the users
 * list's adapter data rather than the screen and turns each entry into nickname:follow state.
 */
package com.torvelia.jihe.ucenter;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvelia.data.model.bean.ucenter.UsersListBean;
import com.torvelia.jihe.ucenter.activity.SettingsActivity;
import com.torvelia.jihe.ucenter.activity.UserProfileActivity;
import com.torvelia.jihe.ucenter.activity.UsersListActivity;
import com.torvelia.jihe.ucenter.adapter.UsersListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Me tab shows the signed-in user's counts and opens their fans and follows. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentTest {
    private MeTestSupport me;

    @Before
    public void setUp() throws Exception {
        me = new MeTestSupport();
    }

    @After
    public void tearDown() {
        me.close();
    }

    @Test
    public void theMeTabShowsTheUsersCountsAndListsTheirFans() {
        me.signIn("13800000001");
        me.openMeTab();
        // The counts arrive after the tab appears, so the fans count is awaited before any of the
        // header's texts are read.
        me.waitFor(() -> "2".equals(me.text("tvFansCount")));

        assertEquals("攻略小能手", me.text("tv_user_home_nickname"));
        assertEquals("1", me.text("tvFollowCount"));
        assertEquals("12", me.text("tv_praise_count"));
        assertEquals("我的创作", me.text("iv_become_author")); // an author

        me.phone.tap("layout_fans");
        assertTrue(me.phone.top() instanceof UsersListActivity);
        // Two fans, one not followed back (0) and one followed (1); that single follow matches the
        // follow count of 1 above.
        assertEquals(Arrays.asList("萌新玩家:0", "老司机:1"), rows());
        me.phone.back();
        me.phone.tap("layout_follow");
        // The follows list holds only the one followed user, with state 1.
        assertEquals(Arrays.asList("老司机:1"), rows());
    }

    @Test
    public void aGuestSeesTheLoginEntryAndSettingsWithoutSignOut() {
        me.openMeTab();
        assertTrue(me.shows("btn_login"));
        // A guest has the login button and no signed-in user block.
        assertFalse(me.shows("ly_user_login"));

        me.phone.tap("iv_settings");
        assertTrue(me.phone.top() instanceof SettingsActivity);
        // Settings for a guest hides the sign-out entry.
        assertFalse(me.shows("tv_settings_logout"));
    }

    @Test
    public void aNewNicknameShowsOnTheMeTabAtOnce() {
        me.signIn("13800000001");
        me.openMeTab();
        ARouter.getInstance().build("/ucenter/activity/profile").navigation();
        me.phone.settle();
        me.phone.tap("tr_edit_nickname");
        me.phone.type("et_profile_edit", "夜行者");
        me.phone.tap("tv_profile_save");
        me.waitFor(() -> me.phone.top() instanceof UserProfileActivity);
        // Going back with no reload step shows the tab already holding the new nickname.
        me.phone.back();
        assertEquals("夜行者", me.text("tv_user_home_nickname"));
    }

    /** The listed users as nickname:the signed-in user's follow state. */
    private List<String> rows() {
        RecyclerView list = (RecyclerView) me.phone.find("global_refresh_view");
        UsersListAdapter adapter = (UsersListAdapter) list.getAdapter();
        // Waits for non-empty data, so on an empty list this waits out waitFor's whole limit and
        // then returns an empty list.
        me.waitFor(() -> !adapter.getData().isEmpty());
        List<String> rows = new ArrayList<>();
        for (UsersListBean u : adapter.getData()) rows.add(u.getNick() + ":" + u.getFollowStatus());
        return rows;
    }
}
