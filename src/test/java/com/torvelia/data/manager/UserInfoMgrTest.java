/*
 * Exercises the UserInfoMgr singleton against the stub server. It starts signed out, rejects a
 * wrong verification code, accepts the issued one, writes edits into the stored user_info
 * preference and signs out. The test registers itself on the default EventBus and records each
 * UserEvent in order. Each step is then checked by the event type at the next index as well as by
 * the manager's getters, and awaitEvent blocks until one more event has been recorded.
 */
package com.torvelia.data.manager;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.torvelia.base.event.bean.UserEvent;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.data.model.bean.ucenter.UserInfo;
import com.torvelia.network.NetRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in state of UserInfoMgr: signed out at first, kept in preferences by a sign-in, cleared by a sign-out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoMgrTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    /**
     * Events in arrival order; the test reads them by index 0 to 3.
     */
    private final List<UserEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        // Registered before any call, so no event from login or logout is missed. tearDown
        // unregisters it before stopping the server.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        events.add(event);
    }

    @Test
    public void signedOutUntilASignInWithTheIssuedCode() {
        UserInfoMgr mgr = UserInfoMgr.getInstance();
        assertFalse(mgr.isLogin());
        assertNull(mgr.getUserInfo());
        assertEquals("", mgr.getUid());

        NetRequest.getApiService().sendVerifyCode(PHONE, "").blockingFirst();
        // Always sends a code that differs from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        mgr.login(captchaLogin("000000".equals(issuedCode()) ? "111111" : "000000"));
        awaitEvent();
        // The rejected login's event carries type 17 and the message 验证码错误.
        assertEquals(17, events.get(0).getEventType());
        assertEquals("验证码错误", events.get(0).getEventInfo());
        assertFalse(mgr.isLogin());

        mgr.login(captchaLogin(issuedCode()));
        awaitEvent();
        assertEquals(1, events.get(1).getEventType());
        assertTrue(mgr.isLogin());
        assertEquals("10001", mgr.getUid());
        assertEquals(PHONE, mgr.getPhone());
        assertFalse(mgr.getUserInfo().getToken().isEmpty());

        // What a restart reads: the JSON stored in the preferences, edits included.
        mgr.getUserInfoEditor().updateFollowCount("5");
        String stored = SPUtils.getInstance().getString("user_info");
        // Parsing the stored string back into UserInfo shows that the edit reached preferences,
        // not only the in-memory object.
        UserInfo reread = new com.google.gson.Gson().fromJson(stored, UserInfo.class);
        assertEquals("10001", reread.getUid());
        assertEquals("5", reread.getFollow_count());
        assertEquals(8, events.get(2).getEventType());

        // The asserts follow logout(true) with no wait, so clearing must be synchronous. The
        // fourth event has type 16.
        mgr.logout(true);
        assertFalse(mgr.isLogin());
        assertNull(mgr.getUserInfo());
        assertEquals(16, events.get(3).getEventType());
    }

    private LoginInfo captchaLogin(String code) {
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(PHONE);
        info.setCaptcha(code);
        return info;
    }

    private String issuedCode() {
        return server.store.getAsJsonObject("codes").get(PHONE).getAsString();
    }

    private void awaitEvent() {
        // Waits for the count to grow past its value on entry: up to 200 × 20 ms, idling the main
        // looper each time so that events posted to it are delivered.
        int before = events.size();
        for (int i = 0; i < 200 && events.size() == before; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test as an unchecked exception.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
