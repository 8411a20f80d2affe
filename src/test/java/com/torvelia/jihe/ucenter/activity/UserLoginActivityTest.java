package com.torvelia.jihe.ucenter.activity;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.torvelia.content.activity.RecommendExcellentUsersActivity;
import com.torvelia.content.fragment.RecommendHomeFragmentTest;
import com.torvelia.data.manager.UserInfoMgr;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Signing in by SMS code, by password or through a third-party account; binding a phone; signing out. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void aSignedOutStepOpensTheLoginAndAnSmsSignInReturnsWithoutIt() {
        openFollowFeed();
        phone.tap("注册/登录");
        assertTrue(phone.top() instanceof UserLoginActivity);

        phone.type("et_phone_num", "13800000005");
        assertEquals("138 0000 0005", text("et_phone_num"));
        phone.tap("tv_auth_code");
        String code = awaitCode("13800000005");
        phone.type("et_auth_code", code);
        phone.tap("tv_login");
        for (int i = 0; i < 60 && phone.top() instanceof UserLoginActivity; i++) phone.waitSeconds(0.05);

        // The login is gone and the step that asked for it did not run: the good-users list is not open.
        assertFalse(phone.top() instanceof UserLoginActivity);
        assertFalse(phone.top() instanceof RecommendExcellentUsersActivity);
        assertEquals("10005", UserInfoMgr.getInstance().getUid());
        // What a restart reads back.
        assertTrue(SPUtils.getInstance().getString("user_info").contains("\"uid\":\"10005\""));
    }

    @Test
    public void aShortOrWrongCodeIsRefusedAndAPasswordSignsIn() {
        openLogin();
        phone.type("et_phone_num", "13800000001");
        phone.tap("tv_auth_code");
        String code = awaitCode("13800000001");
        phone.type("et_auth_code", "12345");
        phone.tap("tv_login");
        assertTrue(phone.notices.contains("toast: 请填写6位有效验证码"));
        phone.waitSeconds(0.6); // a second tap on the same view within half a second is ignored
        phone.type("et_auth_code", code.equals("000000") ? "111111" : "000000");
        phone.tap("tv_login");
        awaitNotice("toast: 验证码错误");
        assertFalse(UserInfoMgr.getInstance().isLogin());
        assertTrue(phone.top() instanceof UserLoginActivity);

        phone.tap("tv_login_password");
        assertEquals("密码登录", text("tv_login_tip"));
        phone.type("et_password", "abc1234");
        phone.tap("tv_login");
        awaitNotice("toast: 密码错误");
        phone.waitSeconds(0.6);
        phone.type("et_password", "abc12345");
        phone.tap("tv_login");
        for (int i = 0; i < 60 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
        assertEquals("10001", UserInfoMgr.getInstance().getUid());
    }

    @Test
    public void withoutAPasswordTheLoginOffersTheCodeAndThirdPartyAppsAreMissing() {
        openLogin();
        phone.tap("iv_login_wx");
        assertTrue(phone.notices.contains("toast: 请安装微信客户端"));

        phone.tap("tv_login_password");
        phone.type("et_phone_num", "13800000002");
        phone.type("et_password", "whatever1");
        phone.tap("tv_login");
        awaitView("该账号未设置密码，请使用验证码登录");
        phone.tap("确定");
        assertEquals("验证码登录", text("tv_login_tip"));
    }

    @Test
    public void aNewThirdPartyAccountBindsAPhoneAndSignsOut() {
        openLogin();
        Map<String, String> data = new HashMap<>();
        data.put("uid", "qq-777");
        data.put("name", "企鹅");
        // What the umeng SDK hands back once the QQ app has authorised.
        ((UserLoginActivity) phone.top()).onComplete(SHARE_MEDIA.QQ, 2, data);
        for (int i = 0; i < 60 && !(phone.top() instanceof BindPhoneActivity); i++) phone.waitSeconds(0.05);
        assertTrue(phone.top() instanceof BindPhoneActivity);
        assertEquals("企鹅", UserInfoMgr.getInstance().getUserInfo().getNickname());

        // A phone that another account holds is refused.
        phone.type("et_phone_num", "13800000002");
        phone.tap("tv_auth_code");
        phone.type("et_auth_code", awaitCode("13800000002"));
        phone.tap("tv_bind");
        awaitView("该手机号已绑定其他账号");
        phone.back();

        phone.waitSeconds(1);
        phone.type("et_phone_num", "13800000009");
        // 获取验证码 stays disabled through the first code's 90 s countdown: the second code is asked directly
        com.torvelia.network.NetRequest.getApiService().sendVerifyCode("13800000009", "").blockingFirst();
        phone.type("et_auth_code", awaitCode("13800000009"));
        phone.tap("tv_bind");
        awaitNotice("toast: 绑定成功");
        assertEquals("13800000009", UserInfoMgr.getInstance().getPhone());
        assertEquals("13800000009", user(UserInfoMgr.getInstance().getUid()).get("phone").getAsString());

        String token = UserInfoMgr.getInstance().getUserInfo().getToken();
                UserInfoMgr.getInstance().logout(true);
        assertNull(UserInfoMgr.getInstance().getUserInfo());
        for (int i = 0; i < 60 && !revoked(token); i++) phone.waitSeconds(0.05);
        assertTrue(revoked(token));
    }

    private void openFollowFeed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendHomeFragmentTest.Host.class)
                .putExtra("route", "/content/fragment/recomfollow");
        // the test's host screen is declared to the phone, as a test manifest would declare it
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(intent.getComponent());
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();
        for (int i = 0; i < 60; i++) {
            try {
                phone.find("注册/登录");
                return;
            } catch (IllegalArgumentException e) {
                phone.waitSeconds(0.05);
            }
        }
    }

    private void openLogin() {
        ARouter.getInstance().build("/ucenter/activity/login").navigation();
        phone.settle();
        assertTrue(phone.top() instanceof UserLoginActivity);
    }

    /** The code the server stand-in issued (it prints it, standing in for the SMS), once the app has heard back. */
    private String awaitCode(String number) {
        for (int i = 0; i < 60 && !(server.store.has("codes") && server.store.getAsJsonObject("codes").has(number)); i++) phone.waitSeconds(0.05);
        assertNotNull(server.store.getAsJsonObject("codes").get(number));
        // the loading dialog closes when the answer is back; a tap within a second of the last one is ignored
        phone.waitSeconds(1);
        return server.store.getAsJsonObject("codes").get(number).getAsString();
    }

    private void awaitNotice(String notice) {
        for (int i = 0; i < 60 && !phone.notices.contains(notice); i++) phone.waitSeconds(0.05);
        assertTrue(phone.notices + "", phone.notices.contains(notice));
    }

    private boolean revoked(String token) {
        return server.store.has("revoked_tokens") && server.store.getAsJsonObject("revoked_tokens").has(token);
    }

    private JsonObject user(String uid) {
        for (com.google.gson.JsonElement e : server.store.getAsJsonArray("users")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Waits for a view to show on the top window (a loading dialog covers the screen while a call runs). */
    private void awaitView(String idOrText) {
        for (int i = 0; i < 60; i++) {
            try {
                phone.find(idOrText);
                return;
            } catch (IllegalArgumentException e) {
                phone.waitSeconds(0.05);
            }
        }
        phone.find(idOrText);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }
}
