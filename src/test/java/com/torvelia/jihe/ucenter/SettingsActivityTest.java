/*
 * Tests of the settings screen, opened from the Me tab by a signed-in user whose server store was
 * seeded with one block before sign-in. They cover the update check against the store's apk
 * versionCode and unblocking the seeded user from the blacklist. They also cover turning the
 * message switch off and reading what the server stored, and signing out back to the home shell as
 * a guest. Each step goes through the UI, and each check reads the screen, the app's user state or
 * the server store.
 */
package com.torvelia.jihe.ucenter;

import com.google.gson.JsonObject;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.jihe.activity.JHomeActivity;
import com.torvelia.jihe.ucenter.activity.BlackListActivity;
import com.torvelia.jihe.ucenter.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings, opened from the Me tab: the update check, the blacklist, the message switch, signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private MeTestSupport me;

    @Before
    public void setUp() throws Exception {
        me = new MeTestSupport();
        JsonObject block = new JsonObject();
        block.addProperty("uid", "10001");
        block.addProperty("user_id", "10004");
        // JsonObject.add replaces any blocks array already present, so the blacklist starts with
        // exactly this one entry: the signed-in uid 10001 blocking user 10004.
        me.server.store.add("blocks", new com.google.gson.JsonArray());
        me.server.store.getAsJsonArray("blocks").add(block);
        me.signIn("13800000001");
        me.openMeTab();
        me.phone.tap("iv_settings");
        assertTrue(me.phone.top() instanceof SettingsActivity);
    }

    @After
    public void tearDown() {
        me.close();
    }

    @Test
    public void aNewerVersionIsOfferedElseTheAppIsUpToDate() {
        me.phone.tap("检查更新");
        // MeTestSupport set the stored versionCode to 1, which the app treats as no newer version:
        // a toast and no dialog.
        me.waitFor(() -> me.phone.notices.contains("toast: 已是最新版本！"));
        assertTrue(me.phone.notices.contains("toast: 已是最新版本！"));
        assertNull(me.phone.dialog());

        // Raising the stored versionCode to 2 makes the same check find a newer version, which
        // shows its name in a dialog view.
        me.server.store.getAsJsonObject("apk").addProperty("versionCode", "2");
        me.phone.waitSeconds(0.6); // a second tap within 500ms is taken for a double tap
        me.phone.tap("检查更新");
        me.waitFor(() -> me.shows("tv_version_name"));
        assertEquals("1.1.0", me.text("tv_version_name"));
    }

    @Test
    public void aBlockedUserIsUnblockedFromTheBlacklist() {
        me.phone.tap("黑名单");
        assertTrue(me.phone.top() instanceof BlackListActivity);
        me.waitFor(() -> me.shows("地图猎人"));
        // The seeded block shows as a row whose button reads as blocked.
        assertEquals("已拉黑", me.text("usersFollow"));

        me.phone.tap("usersFollow");
        // Unblocking is checked in the store first, since the array empties only once the server
        // has handled the request.
        me.waitFor(() -> me.server.store.getAsJsonArray("blocks").size() == 0);
        assertEquals(0, me.server.store.getAsJsonArray("blocks").size());
        assertEquals("拉黑", me.text("usersFollow"));
    }

    @Test
    public void turningMessagesOffIsSavedAndLocksTheSound() {
        me.phone.tap("消息设置");
        assertTrue(me.phone.find("sw_switch_sound").isEnabled());
        me.phone.tap("sw_switch_notice"); // on by default
        // switches may not exist until the first save, so it is checked for null before looking up
        // the signed-in uid.
        me.waitFor(() -> me.server.store.getAsJsonObject("switches") != null && me.server.store.getAsJsonObject("switches").has("10001"));
        // A short extra wait lets the screen finish reacting after the store shows the change.
        me.phone.waitSeconds(0.2);
        assertEquals("0", me.server.store.getAsJsonObject("switches").getAsJsonObject("10001").get("rhythm").getAsString());
        // With notices off, the sound switch is disabled.
        assertFalse(me.phone.find("sw_switch_sound").isEnabled());
    }

    @Test
    public void signingOutReturnsToTheGuestsMeTab() {
        me.phone.tap("退出登录");
        me.phone.tap("btn_sure");
        // No waits are needed here: after confirming, the sign-out state and the home shell's
        // guest login button are checked at once.
        assertFalse(UserInfoMgr.getInstance().isLogin());
        assertTrue(me.phone.top() instanceof JHomeActivity);
        assertTrue(me.shows("btn_login"));
    }
}
