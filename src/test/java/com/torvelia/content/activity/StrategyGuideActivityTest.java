/*
 * Opens an article two ways, from an app link through the launcher and from its ARouter route. It
 * checks what the article screen shows and what a signed-in reader's actions store on the server.
 * The shield test signs in first, using the code the server keeps in its store. It confirms the
 * read was logged in history, then picks 屏蔽 from the options menu, confirms, and waits both for
 * the shield record and for the screen to leave the top. Popups reaches views inside popup windows
 * through WindowManagerGlobal by reflection, because the Phone's lookups do not search those
 * windows.
 */
package com.torvelia.content.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An article opened from its link, and what a reader does on it. */
@RunWith(RobolectricTestRunner.class)
public class StrategyGuideActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void articleLinkOpensTheArticle() {
        // The link's query carries the article id 7, which the app routes to the article screen.
        phone.launch("jwhd://jihe.app?level1=2&art_id=7");
        // While waiting up to 8 s for the article screen, taps the splash's skip button whenever
        // it shows.
        for (int i = 0; i < 80 && !(phone.top() instanceof StrategyGuideActivity); i++) {
            if (shows("tv_count_skip")) phone.tap("tv_count_skip");
            phone.waitSeconds(0.1);
        }
        assertTrue(phone.top() instanceof StrategyGuideActivity);
        awaitText("新手入门攻略");

        assertEquals("攻略小能手", ((TextView) phone.find("tvNickname")).getText().toString());
        phone.find("新手");
        phone.find("入门");
        // The article has no comments in the store, so the head count reads 评论(0).
        assertEquals("评论(0)", ((TextView) phone.find("tv_head_comment_count")).getText().toString());
        // the course it is in, and the other articles of its game
        phone.find("副本通关心得");
    }

    @Test
    public void shieldedArticleClosesAndIsStoredForTheReader() throws Exception {
        signIn("13800000002");
        ARouter.getInstance().build("/content/activity/strategy").withString("artId", "7").navigation();
        phone.settle();
        awaitText("新手入门攻略");
        // Opening the article while signed in added a history record holding the article id and
        // the reader's uid, 10002 for this number.
        JsonArray history = server.store.getAsJsonArray("history");
        assertEquals("7", history.get(0).getAsJsonObject().get("artId").getAsString());
        assertEquals("10002", history.get(0).getAsJsonObject().get("uid").getAsString());

        phone.tap("ibOptions");
        Popups.click("屏蔽");
        phone.settle();
        phone.tap("btn_sure");
        JsonArray shields = server.store.getAsJsonArray("shields");
        // The shield request is asynchronous, so the store is polled for up to about 5 s until a
        // record appears.
        for (int i = 0; i < 100 && shields.size() == 0; i++) phone.waitSeconds(0.05);

        JsonObject mark = shields.get(0).getAsJsonObject();
        assertEquals("10002", mark.get("uid").getAsString());
        assertEquals("7", mark.get("relation_id").getAsString());
        // Once the shield is stored the article screen closes. This waits up to about 2 s for
        // another activity to be on top.
        for (int i = 0; i < 40 && phone.top() instanceof StrategyGuideActivity; i++) phone.waitSeconds(0.05);
        assertTrue(!(phone.top() instanceof StrategyGuideActivity));
    }

    private void awaitText(String text) {
        for (int i = 0; i < 100 && !shows(text); i++) phone.waitSeconds(0.05);
        phone.find(text);
    }

    private boolean shows(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Requesting a code makes the server store one under the number in codes. The test reads it
     * back and logs in with type "1". Login finishes asynchronously, so isLogin is polled for up
     * to 5 s before asserting.
     */
    private void signIn(String phoneNumber) {
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        for (int i = 0; i < 100 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.05);
        assertTrue(UserInfoMgr.getInstance().isLogin());
    }

    /** Views in the newest popup window (menus), which the phone does not look into. */
    static class Popups {
        /** Taps the text; a row of a list is tapped as the list's item. */
        static void click(String text) throws Exception {
            // Climbs from the text view to the ancestor that is a direct child of a ListView. If
            // there is one, performItemClick fires the list's item listener as a real tap would,
            // which clicking the text itself would not. Otherwise it climbs to the first clickable
            // ancestor and clicks that.
            View v = view(text);
            View row = v;
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
            if (row.getParent() instanceof android.widget.ListView) {
                android.widget.ListView list = (android.widget.ListView) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
            }
        }

        static View view(String text) throws Exception {
            // Gets the global window manager and its root view names by reflection. It searches
            // each root from the last name back to the first and returns the first match. If no
            // window shows the text, it fails with AssertionError.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object wmg = global.getMethod("getInstance").invoke(null);
            String[] names = (String[]) global.getMethod("getViewRootNames").invoke(wmg);
            for (int i = names.length - 1; i >= 0; i--) {
                View found = find((View) global.getMethod("getRootView", String.class).invoke(wmg, names[i]), text);
                if (found != null) return found;
            }
            throw new AssertionError("no popup showing " + text);
        }

        /**
         * Depth-first search. contentEquals compares the characters of the CharSequence, so a
         * styled text still matches a plain string.
         */
        private static View find(View v, String text) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View f = find(g.getChildAt(i), text);
                    if (f != null) return f;
                }
            }
            return null;
        }
    }
}
