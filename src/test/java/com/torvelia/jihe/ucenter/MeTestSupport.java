package com.torvelia.jihe.ucenter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;

import java.util.function.BooleanSupplier;

import standin.device.Phone;
import standin.server.StubServer;

/** The user centre's tests: a stand-in server, a phone, a user signed in and the home shell on the Me tab. */
class MeTestSupport {
    final StubServer server;
    final Phone phone;

    MeTestSupport() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
        // No update offer over the shell.
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    /** Closes the app's screens, as a person swiping them away would, and stops the server. */
    void close() {
        phone.close();
        server.stop();
    }

    /** Signs in by SMS code, as the login screen does. */
    void signIn(String phoneNumber) {
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo login = new LoginInfo();
        login.setLogin_type("1");
        login.setPhone(phoneNumber);
        login.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(login);
        waitFor(() -> UserInfoMgr.getInstance().isLogin());
    }

    /** The home shell, on its Me tab. */
    void openMeTab() {
        ARouter.getInstance().build("/host/activity/newhome").navigation();
        phone.settle();
        phone.waitSeconds(1);
        phone.tap("tab_mine");
        phone.waitSeconds(0.5);
    }

    String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    boolean shows(String idOrText) {
        try {
            return phone.find(idOrText).getVisibility() == View.VISIBLE;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) phone.waitSeconds(0.1);
    }
}
