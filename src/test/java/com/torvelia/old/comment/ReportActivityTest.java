/*
 * Checks the report screen against a StubServer. One test reaches it from the recommend feed's
 * popup, then reads the stored report's fields back; the other opens it directly with a ReportInfo
 * and checks that nothing is sent when no reason is chosen. Each test signs in with the captcha
 * taken from the server store, and it polls the store and the phone's notices instead of waiting
 * on callbacks.
 */
package com.torvelia.old.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ReportInfo;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A report sent from the report screen is stored by the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private StubServer server;
    private Phone phone;

    /** A plain screen hosting the fragment of the route it is given, as the home tab would. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Resolves the route named by the "route" extra through ARouter; the cast fails if
            // that route does not give a Fragment.
            Fragment fragment = (Fragment) ARouter.getInstance().build(getIntent().getStringExtra("route")).navigation();
            // commitNow adds the fragment synchronously, so its views exist once onCreate returns,
            // before the test calls phone.settle.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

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
    public void articleReportedFromTheFeedIsStored() throws Exception {
        signIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class).putExtra("route", "/content/fragment/recommend");
        // the test's host screen is declared to the phone, as a test manifest would declare it
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(intent.getComponent());
        // Starting an activity from the application context rather than from an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();
        RecyclerView list = (RecyclerView) phone.find("global_refresh_view");
        // Waits up to about 5 s (100 × 0.05 s) for at least two feed rows to load.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) phone.waitSeconds(0.05);

        // Tapping iv_close on a feed row is expected to open the popup that holds tv_report, which
        // is why popupView is used for the next tap instead of phone.tap.
        phone.tap("iv_close");
        popupView("tv_report").performClick();
        phone.settle();
        assertEquals("ReportActivity", phone.top().getClass().getSimpleName());

        phone.tap("radio1");
        phone.type("edt_additional", "整段搬运");
        phone.tap("tv_commit");
        // The array is fetched once and then polled, so the loop relies on the store appending new
        // reports to this same JsonArray.
        JsonArray reports = server.store.getAsJsonArray("reports");
        for (int i = 0; i < 100 && reports.size() == 0; i++) phone.waitSeconds(0.05);

        assertEquals(1, reports.size());
        JsonObject report = reports.get(0).getAsJsonObject();
        assertEquals("10002", report.get("uid").getAsString());
        // report_for 4 and relation_id 11 are expected to identify the reported feed article, and
        // type 1 is expected to come from radio1.
        assertEquals(4, report.get("report_for").getAsInt());
        assertEquals("11", report.get("relation_id").getAsString());
        assertEquals(1, report.get("type").getAsInt());
        assertEquals("整段搬运", report.get("notes").getAsString());
        // The toast may show after the store is updated, so it is polled on its own before the
        // assertion.
        for (int i = 0; i < 100 && !phone.notices.contains("toast: 举报成功"); i++) phone.waitSeconds(0.05);
        assertTrue(phone.notices.contains("toast: 举报成功"));
    }

    @Test
    public void reportWithoutAReasonIsNotSent() {
        signIn("13800000002");
        // Opens the report screen directly with a ReportInfo built in place, without going through
        // the feed.
        ARouter.getInstance().build("/old/activity/report")
                .withObject("object", new ReportInfo("c1", "一条评论", "", "路人", null, 0)).navigation();
        phone.settle();

        phone.type("edt_additional", "没有选原因");
        phone.tap("tv_commit");
        // A fixed half-second wait, because the test checks that no request arrives and there is
        // no change to poll for.
        phone.waitSeconds(0.5);

        assertEquals(0, server.store.getAsJsonArray("reports").size());
        assertEquals("ReportActivity", phone.top().getClass().getSimpleName());
    }

    /** A view in the newest popup window (the feed's "ignore" popup), which the phone does not look into. */
    private static View popupView(String idName) throws Exception {
        // WindowManagerGlobal is a hidden framework class, so its instance and its list of window
        // root names are reached by reflection.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object wmg = global.getMethod("getInstance").invoke(null);
        String[] names = (String[]) global.getMethod("getViewRootNames").invoke(wmg);
        // Walks the roots from the last one back, so the newest window, where the popup is
        // expected, is searched first.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = (View) global.getMethod("getRootView", String.class).invoke(wmg, names[i]);
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            // A root without a matching view gives null and the search moves on; if no root has
            // the view, the AssertionError below fails the test.
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no popup with " + idName);
    }

    private void signIn(String phoneNumber) {
        // Same sign-in as in the other tests: request a code, read it from the store's codes
        // object, log in, then poll isLogin for up to 5 s.
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
        assertTrue(UserInfoMgr.getInstance().isLogin());
    }
}
