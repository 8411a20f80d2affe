/*
 * Tests of the account and security screens. They set up their own StubServer and Phone instead of
 * MeTestSupport, so each test signs in as the account it needs or not at all. Most flows pass
 * through the SMS check screen, where awaitCode reads the code the server kept in its store and
 * types it in. The password, the phone binding and the WeChat binding are each checked in the UI
 * and in the server's users entries. Waits are local polls in 0.05 s steps bounded at 60 or 100
 * steps, after which the next assert or find fails. encrypt rebuilds the stored password hash so a
 * newly set password can be compared with the store.
 */
package com.torvelia.jihe.ucenter.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.jihe.activity.JHomeActivity;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Account and security: the password, the phone and the third-party accounts of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyActivityTest {
    /**
     * Created fresh in setUp and stopped in tearDown; setUp also points the app's API base URL at
     * it through a system property.
     */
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
    public void aPasswordIsSetAfterTheSmsCheckAndThenSignsIn() {
        signIn("13800000002");
        openAccount();
        // This account starts with no password, so the entry reads as not set.
        assertEquals("登录密码：未设置", text("tv_account_password"));

        phone.tap("tv_account_password");
        assertTrue(phone.top() instanceof SafetyAuthActivity);
        // The phone is masked to its first three and last four digits, e.g. 13800000002 becomes
        // 138****0002.
        assertEquals("138****0002", text("tv_auth_phone"));
        phone.tap("tv_auth_code");
        phone.type("et_auth_code", awaitCode("13800000002"));
        phone.tap("tv_auth");
        awaitView("设置密码");
        phone.waitSeconds(0.6); // a second tap on the same view within half a second is ignored
        phone.type("et_password", "abcdefgh");
        phone.tap("tv_auth");
        // Eight letters are one kind of character only, so the screen refuses them with a toast
        // naming the two-kind rule.
        assertTrue(phone.notices.contains("toast: 至少含数字/字母/字符2种组合"));
        phone.waitSeconds(0.6);
        phone.type("et_password", "newpass99");
        phone.tap("tv_auth");
        awaitNotice("toast: 设置密码成功");
        // The server keeps the hash of the new password, not the password itself.
        assertEquals(encrypt("newpass99"), user("10002").get("password").getAsString());
    }

    @Test
    public void thePhoneIsChangedAfterTheOldOneIsChecked() {
        signIn("13800000001");
        openAccount();
        assertEquals("手机号：138****0001", text("tv_account_phone"));
        phone.tap("tv_account_phone");
        phone.tap("tv_auth_code");
        phone.type("et_auth_code", awaitCode("13800000001"));
        phone.tap("tv_auth");
        // Waits up to 60 × 0.05 = 3 s for the binding screen, then asserts it is on top.
        for (int i = 0; i < 60 && !(phone.top() instanceof TogglePhoneBindActivity); i++) phone.waitSeconds(0.05);
        assertTrue(phone.top() instanceof TogglePhoneBindActivity);

        // a number another account holds asks first
        phone.type("et_phone_num", "13800000003");
        phone.tap("tv_auth_code");
        phone.type("et_auth_code", awaitCode("13800000003"));
        phone.tap("tv_auth");
        // A number already bound to another account brings up a notice instead of rebinding.
        awaitView("该手机号已绑定其他账号");
        phone.back();
        // After going back, the first account's phone is unchanged in the store.
        assertEquals("13800000001", user("10001").get("phone").getAsString());

        phone.type("et_phone_num", "13800000021");
        // 获取验证码 stays disabled through the first code's 90 s countdown: the second code is asked directly
        NetRequest.getApiService().sendVerifyCode("13800000021", "").blockingFirst();
        phone.type("et_auth_code", awaitCode("13800000021"));
        phone.tap("tv_auth");
        awaitNotice("toast: 换绑成功");
        // The store and the account page both show the new number, masked as 138****0021 on
        // screen.
        assertEquals("13800000021", user("10001").get("phone").getAsString());
        assertTrue(phone.top() instanceof AccountSafetyActivity);
        assertEquals("手机号：138****0021", text("tv_account_phone"));
    }

    @Test
    public void aBoundWechatIsUnboundAndAMissingQqAppIsNamed() {
        signIn("13800000003");
        openAccount();
        // This account starts with WeChat bound, shown with its WeChat name.
        assertEquals("微信：已绑定 老司机", text("tv_bind_wx"));
        phone.tap("tv_bind_wx");
        phone.tap("确定");
        awaitNotice("toast: 解绑成功");
        assertEquals("微信：未绑定", text("tv_bind_wx"));
        // Unbinding removes the WEIXIN key from the user's third_auth object in the store.
        assertFalse(user("10003").getAsJsonObject("third_auth").has("WEIXIN"));

        phone.tap("tv_bind_qq");
        // The device has no QQ app, so the binding attempt stops at a toast.
        assertTrue(phone.notices.contains("toast: 请安装QQ客户端"));
    }

    @Test
    public void cancellingAThirdPartyLoginUnbindsItAndSignsOut() {
        signIn("13800000003");
        // Read before the unbind, since signing out leaves no token to read.
        String token = UserInfoMgr.getInstance().getUserInfo().getToken();
        // The unbind screen is opened by route with the auth type and key of the binding to
        // cancel.
        ARouter.getInstance().build("/ucenter/activity/unbind3thd")
                .withString("auth_type", "WEIXIN").withString("auth_key", "wx-10003").navigation();
        phone.settle();
        phone.tap("btn_continue");
        phone.tap("确定");
        // Waits up to 3 s for the sign-out that follows the unbind.
        for (int i = 0; i < 60 && UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);

        assertFalse(UserInfoMgr.getInstance().isLogin());
        assertTrue(phone.notices.contains("toast: 成功解绑"));
        assertTrue(phone.top() instanceof JHomeActivity);
        assertFalse(user("10003").getAsJsonObject("third_auth").has("WEIXIN"));
        // The server records the revoked token on its own, so it is polled after the sign-out is
        // already seen.
        for (int i = 0; i < 60 && !revoked(token); i++) phone.waitSeconds(0.05);
        assertTrue(revoked(token));
    }

    @Test
    public void aForgottenPasswordIsResetFromTheLogin() {
        // No one is signed in; the reset starts from the login screen's password mode.
        ARouter.getInstance().build("/ucenter/activity/login").navigation();
        phone.settle();
        phone.tap("tv_login_password");
        phone.type("et_phone_num", "13800000001");
        phone.tap("tv_login_forget");
        assertTrue(phone.top() instanceof SafetyAuthActivity);
        phone.tap("tv_auth_code");
        phone.type("et_auth_code", awaitCode("13800000001"));
        phone.tap("tv_auth");
        awaitView("设置密码");
        phone.waitSeconds(0.6);
        phone.type("et_password", "reset2024");
        phone.tap("tv_auth");
        awaitNotice("toast: 设置密码成功");
        // A successful reset returns to the login screen, where the new password then signs in as
        // uid 10001.
        assertTrue(phone.top() instanceof UserLoginActivity);

        phone.type("et_password", "reset2024");
        phone.tap("tv_login");
        for (int i = 0; i < 60 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
        assertEquals("10001", UserInfoMgr.getInstance().getUid());
    }

    private void signIn(String number) {
        // The code is requested through the app's own API service, read back from the server's
        // store and sent as an SMS login of type 1.
        NetRequest.getApiService().sendVerifyCode(number, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(number);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(number).getAsString());
        UserInfoMgr.getInstance().login(info);
        // Up to 100 × 0.05 = 5 s; a timeout passes silently, so later steps fail instead.
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
    }

    private void openAccount() {
        ARouter.getInstance().build("/ucenter/activity/account").navigation();
        phone.settle();
        assertTrue(phone.top() instanceof AccountSafetyActivity);
    }

    private static String encrypt(String raw) {
        // The stored hash is lowercase hex SHA-256 of the key followed by the lowercase hex
        // SHA-256 of the password, the key itself being the lowercase hex SHA-256 of a fixed
        // string.
        String key = EncryptUtils.encryptSHA256ToString("YOUR_APP_KEY").toLowerCase();
        return EncryptUtils.encryptSHA256ToString(key + EncryptUtils.encryptSHA256ToString(raw).toLowerCase()).toLowerCase();
    }

    /** The code the server stand-in issued (it prints it, standing in for the SMS), once the app has heard back. */
    private String awaitCode(String number) {
        // Polls up to 3 s for the number's code to appear, guarding against a store without codes
        // yet.
        for (int i = 0; i < 60 && !(server.store.has("codes") && server.store.getAsJsonObject("codes").has(number)); i++) phone.waitSeconds(0.05);
        // Fails here with a clear assert if the code never arrived.
        assertNotNull(server.store.getAsJsonObject("codes").get(number));
        // the loading dialog closes when the answer is back; a tap within a second of the last one is ignored
        phone.waitSeconds(1);
        return server.store.getAsJsonObject("codes").get(number).getAsString();
    }

    private void awaitNotice(String notice) {
        for (int i = 0; i < 60 && !phone.notices.contains(notice); i++) phone.waitSeconds(0.05);
        // The failure message lists every notice seen, to show what arrived instead.
        assertTrue(phone.notices + "", phone.notices.contains(notice));
    }

    private boolean revoked(String token) {
        // false when no token has been revoked yet and the object is absent.
        return server.store.has("revoked_tokens") && server.store.getAsJsonObject("revoked_tokens").has(token);
    }

    private JsonObject user(String uid) {
        for (JsonElement e : server.store.getAsJsonArray("users")) {
            // Returns the first user with this uid, or null, which makes a later get fail with a
            // NullPointerException.
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Waits for a view to show on the top window (a loading dialog covers the screen while a call runs). */
    private void awaitView(String idOrText) {
        // Tries up to 60 times, 0.05 s apart, swallowing find's IllegalArgumentException while the
        // view is not yet there.
        for (int i = 0; i < 60; i++) {
            try {
                phone.find(idOrText);
                return;
            } catch (IllegalArgumentException e) {
                phone.waitSeconds(0.05);
            }
        }
        // A last find outside the loop lets its exception fail the test, naming the view that
        // never appeared.
        phone.find(idOrText);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }
}
