/*
 * Tests of the profile screen opened by route for a signed-in user. The nickname is edited in its
 * own screen, where a blank value is refused with a toast and a real one is saved and shown back
 * on the profile. The sex is chosen from a list. Each change is checked on screen and in the first
 * user held in the server store.
 */
package com.torvelia.jihe.ucenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torvelia.jihe.ucenter.activity.ProfileEditActivity;
import com.torvelia.jihe.ucenter.activity.UserProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing one's profile: the nickname (an empty one refused), the sex; each stored by the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    private MeTestSupport me;

    @Before
    public void setUp() throws Exception {
        me = new MeTestSupport();
        me.signIn("13800000001");
        ARouter.getInstance().build("/ucenter/activity/profile").navigation();
        me.phone.settle();
        assertTrue(me.phone.top() instanceof UserProfileActivity);
    }

    @After
    public void tearDown() {
        me.close();
    }

    @Test
    public void aNewNicknameIsSavedAndAnEmptyOneRefused() {
        me.phone.tap("tr_edit_nickname");
        assertTrue(me.phone.top() instanceof ProfileEditActivity);
        // The edit field starts filled with the current nickname.
        assertEquals("攻略小能手", me.text("et_profile_edit"));

        // A single space counts as empty: the refusal toast shows and the edit screen stays on
        // top.
        me.phone.type("et_profile_edit", " ");
        me.phone.tap("tv_profile_save");
        me.waitFor(() -> me.phone.notices.contains("toast: 昵称不能为空"));
        assertTrue(me.phone.notices.contains("toast: 昵称不能为空"));
        assertTrue(me.phone.top() instanceof ProfileEditActivity);

        me.phone.waitSeconds(0.6); // a second tap within 500ms is taken for a double tap
        me.phone.type("et_profile_edit", "夜行者");
        me.phone.tap("tv_profile_save");
        // A saved nickname closes the edit screen, so the profile on top again marks the save as
        // done.
        me.waitFor(() -> me.phone.top() instanceof UserProfileActivity);
        assertEquals("夜行者", me.text("tv_user_nickname"));
        assertEquals("夜行者", user().get("nickname").getAsString());
    }

    @Test
    public void theChosenSexIsSavedAndShown() {
        me.phone.tap("tr_edit_sex");
        me.phone.tap("女");
        me.waitFor(() -> "女".equals(me.text("tv_user_sex")));
        assertEquals("女", me.text("tv_user_sex"));
        // The shown choice is stored on the server as the string "2".
        assertEquals("2", user().get("sex").getAsString());
    }

    /**
     * The store's first user is taken as the signed-in one.
     */
    private JsonObject user() {
        return me.server.store.getAsJsonArray("users").get(0).getAsJsonObject();
    }
}
