/*
 * Hosts the wiki route for game "1" in a bare activity, then opens the module editor and the block
 * page by their routes. It checks what the wiki home and the store hold afterwards. Every test
 * starts through open, which waits for 文章资讯 to appear, and uses await, which waits for a given
 * activity class to reach the top. The module test reads the stub store's wiki_modules entry to
 * see the order the editor saved.
 */
package com.torvelia.content.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.torvelia.content.activity.WikiBlockActivity;
import com.torvelia.content.activity.WikiModuleEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A game's wiki home, its block list and its module editor, reached by their routes. */
@RunWith(RobolectricTestRunner.class)
public class WikiHomeNewFragmentTest {
    private StubServer server;
    private Phone phone;

    /** A plain screen hosting the wiki route with the type it is given, as a game's tab would. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Game "1" is fixed here and only the type comes from the intent, so one host class
            // serves both the type "1" and type "0" homes.
            Fragment fragment = (Fragment) ARouter.getInstance().build("/content/wiki/strategy/fragment")
                    .withString("game_id", "1").withString("type", getIntent().getStringExtra("type")).navigation();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // Also stored as the current game, besides being passed to the route.
        SPUtils.getInstance().put("game_id", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void anEditedModuleKeepsItsNewOrderOnTheWikiHome() {
        open("1");
        phone.find("舰船图鉴");
        phone.find("先锋号");
        phone.find("新手必读");
        // The home list holds three rows before any edit.
        assertEquals(3, data("global_refresh_view"));

        // Opens the editor for module 101 with type "4" in the wiki module.
        ARouter.getInstance().build("/content/activity/wiki_module_edit")
                .withString("m_id", "101").withString("type", "4").withString("module", "wiki").navigation();
        await(WikiModuleEditActivity.class);
        phone.find("疾风号");
        phone.tap("编辑");
        // The 0.6 s pause lets edit mode take effect before the item mark is tapped.
        phone.waitSeconds(0.6);
        // the first item's mark: 先锋号 leaves the chosen ones
        phone.tap("iv_edit_section");
        phone.waitSeconds(0.6);
        // 完成 saves and closes the editor. The loop waits up to 5 s for the editor to leave the
        // top.
        phone.tap("完成");
        for (int i = 0; i < 50 && phone.top() instanceof WikiModuleEditActivity; i++) phone.waitSeconds(0.1);

        // After saving, the store keeps the two remaining chosen ids in order, and the home shows
        // 晨星号 but no longer 先锋号.
        assertEquals("[\"1012\",\"1013\"]", chosen("101"));
        assertTrue(phone.top() instanceof Host);
        phone.find("晨星号");
        assertFalse(phone.screen().contains("先锋号"));
    }

    @Test
    public void theStrategyHomeAndABlocksMorePageListTheirOwnContent() {
        open("0");
        phone.find("攻略专题");
        // Type "0" gives a home without the 舰船图鉴 module that the type "1" home shows.
        assertFalse(phone.screen().contains("舰船图鉴"));

        ARouter.getInstance().build("/content/activity/wiki_block")
                .withString("m_id", "103").withString("title", "新手必读").withString("module", "wiki").navigation();
        await(WikiBlockActivity.class);
        for (int i = 0; i < 50 && !phone.screen().contains("副本通关心得"); i++) phone.waitSeconds(0.1);
        phone.find("新手入门攻略");
        // The block's own list holds two rows, separate from the home list beneath it.
        assertEquals(2, data("global_refresh_view"));
    }

    private int data(String list) {
        // Finds the list by id on the top screen and counts its BaseQuickAdapter data.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) phone.find(list)).getAdapter()).getData().size();
    }

    private String chosen(String mid) {
        for (com.google.gson.JsonElement e : server.store.getAsJsonArray("wiki_modules")) {
            // Returns the chosen field as compact JSON text, such as ["1012","1013"], or null when
            // no module has that id.
            if (mid.equals(e.getAsJsonObject().get("modules_id").getAsString())) return e.getAsJsonObject().get("chosen").toString();
        }
        return null;
    }

    private void open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class).putExtra("type", type);
        // the test's host screen is declared to the phone, as a test manifest would declare it
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(intent.getComponent());
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();
        // The strategy fragment is built after the host starts. Waiting up to 5 s for 文章资讯 means
        // its first content has loaded.
        for (int i = 0; i < 50 && !phone.screen().contains("文章资讯"); i++) phone.waitSeconds(0.1);
    }

    private void await(Class<?> screen) {
        phone.settle();
        for (int i = 0; i < 50 && !screen.isInstance(phone.top()); i++) phone.waitSeconds(0.1);
        assertTrue(screen.isInstance(phone.top()));
        // The extra second lets the new screen's first requests answer before the test looks for
        // their content.
        phone.waitSeconds(1);
    }
}
