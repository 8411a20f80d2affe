package com.torvelia.old.tools;

import android.support.v4.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.torvelia.base.indicator.BundleBuilder;
import com.torvelia.content.fragment.ToolFragment;
import com.torvelia.jihe.ucenter.activity.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The old tool detail: a tool link opens the tool's page; an unknown tool is refused; the page's bridge serves the server's pages alone. */
@RunWith(RobolectricTestRunner.class)
public class AllToolDetialActivityTest {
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
    public void toolLinkOpensTheToolPageAndAnUnknownToolIsRefused() {
        AllToolDetialActivity detail = open("jwhd://jihe.app?level1=4&tool_id=32");
        ToolFragment web = null;
        // The assignment inside the condition keeps the last lookup, so web holds the fragment
        // once the loop ends, or null after 10 s.
        for (int i = 0; i < 100 && (web = fragment(detail)) == null; i++) phone.waitSeconds(0.1);
        // tool_id=32 in the link becomes the path files/tool/32.html under the server's base URL.
        assertEquals(server.baseUrl() + "files/tool/32.html", web.url);

        // a tool link in a page (the web bridge's metatag) to a tool that is not stored
        BundleBuilder.navigateMetadata("4", "", "999", "");
        for (int i = 0; i < 100 && !"工具不存在".equals(ShadowToast.getTextOfLatestToast()); i++) phone.waitSeconds(0.1);
        assertEquals("工具不存在", ShadowToast.getTextOfLatestToast());
        // The extra half second gives a late navigation time to happen before the top activity is
        // checked.
        phone.waitSeconds(0.5);
        assertTrue(phone.top() == detail);

        // the page's bridge answers a page of the server only: signed out, its getUserInfo opens the login
        ToolFragment.JavaScriptInteractEntry bridge = web.new JavaScriptInteractEntry(web);
        // The page reported as started is on a foreign host, so getUserInfo is expected to leave
        // the top activity unchanged.
        web.new X5WebClient().onPageStarted(web.getWebView(), "https://elsewhere.example/page.html", null);
        bridge.getUserInfo();
        phone.waitSeconds(0.5);
        assertTrue(phone.top() == detail);
        // The same bridge is used again, now after the fragment's own URL is reported as the
        // started page.
        web.new X5WebClient().onPageStarted(web.getWebView(), web.url, null);
        bridge.getUserInfo();
        for (int i = 0; i < 100 && !(phone.top() instanceof UserLoginActivity); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof UserLoginActivity);
    }

    private AllToolDetialActivity open(String link) {
        phone.launch(link);
        // The skip control may show while the link is being handled, so each pass taps it if it is
        // visible; the loop lasts 10 s at most.
        for (int i = 0; i < 100 && !(phone.top() instanceof AllToolDetialActivity); i++) {
            if (shows("tv_count_skip")) phone.tap("tv_count_skip");
            phone.waitSeconds(0.1);
        }
        assertTrue(phone.top() instanceof AllToolDetialActivity);
        return (AllToolDetialActivity) phone.top();
    }

    private static ToolFragment fragment(AllToolDetialActivity a) {
        // Returns the first ToolFragment attached, or null while there is none yet; the polling in
        // the test relies on that null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ToolFragment) return (ToolFragment) f;
        return null;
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
