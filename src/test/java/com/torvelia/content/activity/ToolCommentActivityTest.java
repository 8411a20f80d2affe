/*
 * Opens a tool from the home's 工具 tab and checks the ToolCommentActivity it lands on. It checks
 * the ToolFragment's page address on the StubServer, that the server really serves that page, and
 * the switch to the comments tab. The second test picks a tool listed without an address and
 * checks that its page still ends up at a server URL. Fragments are found by class through the
 * support fragment manager, because the pager creates them, not the test.
 */
package com.torvelia.content.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.lxx.qewerdfgd.R;
import com.torvelia.content.fragment.ToolCommentFragment;
import com.torvelia.content.fragment.ToolFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A tool of the tool tab opens its H5 page (served by the server) and its comments. */
@RunWith(RobolectricTestRunner.class)
public class ToolCommentActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void aToolOpensItsPageAndItsComments() throws Exception {
        ToolCommentActivity tool = openTool("资源地图");
        ToolFragment web = fragment(tool, ToolFragment.class);
        // The tool's address points at the stub server's files/tool path.
        assertEquals(server.baseUrl() + "files/tool/31.html", web.url);
        // Fetching the page from the server proves it is served there and that it names the tool.
        assertTrue(read(web.url).contains("资源地图"));
        phone.tap("评论");
        // Tapping 评论 moves the pager to page 1, whose fragment is a ToolCommentFragment.
        assertEquals(1, ((ViewPager) tool.findViewById(R.id.viewpager)).getCurrentItem());
        assertNotNull(fragment(tool, ToolCommentFragment.class));
    }

    @Test
    public void aToolWithoutAnAddressAsksTheServerForIt() {
        ToolCommentActivity tool = openTool("版本公告");
        ToolFragment web = null;
        // The address comes from the server after the activity opens, so this polls up to about 10
        // s for the ToolFragment to exist.
        for (int i = 0; i < 100 && (web = fragment(tool, ToolFragment.class)) == null; i++) phone.waitSeconds(0.1);
        assertEquals(server.baseUrl() + "files/tool/34.html", web.url);
    }

    /**
     * Launches the app, skips the splash, and waits for the game home (tv_game_name) before
     * opening the 工具 tab. It then waits for the named tool, taps it, and waits up to 10 s for
     * ToolCommentActivity.
     */
    private ToolCommentActivity openTool(String name) {
        phone.launch(null);
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        for (int i = 0; i < 100 && !shows("tv_game_name"); i++) phone.waitSeconds(0.1);
        phone.tap("工具");
        for (int i = 0; i < 100 && !shows(name); i++) phone.waitSeconds(0.1);
        phone.tap(name);
        for (int i = 0; i < 100 && !(phone.top() instanceof ToolCommentActivity); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof ToolCommentActivity);
        return (ToolCommentActivity) phone.top();
    }

    /**
     * Returns the first added fragment of the given class, or null if none has been added yet.
     */
    private static <T extends Fragment> T fragment(ToolCommentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    private boolean shows(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
