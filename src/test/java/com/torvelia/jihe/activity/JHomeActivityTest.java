/*
 * Covers the home shell from four ways in: a cold launch with a deep link through the splash ad,
 * the home route opened repeatedly under different update settings, the route with a message link,
 * and a signed-in opening. Each test drives the phone and the stub server's store, then reads the
 * shell's pager, bottom tabs, fragments, dialogs and the phone's recorded notices. openHome is the
 * shared way in for three of them: it navigates the home route and waits a second for the first
 * server answers.
 */
package com.torvelia.jihe.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.torvelia.content.fragment.RecommendContainerFragment;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.TransmissionEntity;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.jihe.message.fragment.MessageContainerFragment;
import com.torvelia.jihe.widget.BottomTabView;
import com.torvelia.network.NetRequest;
import com.lxx.qewerdfgd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home shell, reached from the splash: its tabs, the offer of a newer version, the links it is handed. */
@RunWith(RobolectricTestRunner.class)
public class JHomeActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // Marks a game as already picked, so launches skip the first-run guide.
        SPUtils.getInstance().put("first_select_game", true);
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void theSplashAdOpensTheShellWhichOffersTheNewerVersion() {
        // A launch URI whose query carries level1=2 and art_id=7. The shell later holds these in
        // its transmission extra.
        phone.launch("jwhd://jihe.app?level1=2&art_id=7");
        View ad = phone.top().findViewById(R.id.ly_ad);
        // Waits up to 8 s for the splash ad block to show before tapping the ad image.
        for (int i = 0; i < 80 && ad.getVisibility() != View.VISIBLE; i++) phone.waitSeconds(0.1);
        phone.tap("iv_ad");

        // The ad's web page opens over the deep link's article, which opens over the shell.
        assertTrue(phone.top() instanceof com.torvelia.jihe.activity.X5webViewActivity);
        // Each back closes the top screen and shows the one beneath it.
        phone.back();
        assertTrue(phone.top() instanceof com.torvelia.content.activity.StrategyGuideActivity);
        phone.back();
        JHomeActivity home = (JHomeActivity) phone.top();
        // The shell's advertise field holds the title 集盒新版上线 from the server.
        assertEquals("集盒新版上线", home.advertise.getTitle());
        // The shell passes the link on as TransmissionEntity JSON, and art_id 7 survives the trip.
        TransmissionEntity transmission = new Gson().fromJson(home.getIntent().getStringExtra("transmission"), TransmissionEntity.class);
        assertEquals("7", transmission.getRelation_param().getArt_id());

        // Four tabs, opened on "playing"; the two hosts of this job, empty pages for the routes not in the build.
        ViewPager pager = home.findViewById(R.id.non_swipe_viewpager);
        // Index 1 is the playing tab, which is why its icon is the selected one.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.tab_playing).findViewById(R.id.iv_tab_icon).isSelected());
        assertEquals("消息", ((TextView) home.findViewById(R.id.tab_communite).findViewById(R.id.tv_tab_name)).getText().toString());
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RecommendContainerFragment));
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageContainerFragment));

        // The update dialog appears over the shell after a short wait and names version 1.1.0.
        phone.waitSeconds(0.5);
        assertEquals("1.1.0", ((TextView) phone.find("tv_version_name")).getText().toString());
    }

    @Test
    public void theUpdateIsOfferedForANewerVersionNotIgnoredAndDownloadedToTheInstaller() throws Exception {
        // versionCode "1" is no newer than the app, so no dialog appears.
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
        openHome(null);
        assertNull(phone.dialog());

        // The versionCode is newer, but 1.1.0 is the ignored edition, so again no dialog appears.
        server.store.getAsJsonObject("apk").addProperty("versionCode", "2");
        SPUtils.getInstance().put("upgradeIgnoreEdition", "1.1.0");
        openHome(null);
        assertNull(phone.dialog());

        // The ignored edition now differs from the offered 1.1.0, so the dialog appears.
        SPUtils.getInstance().put("upgradeIgnoreEdition", "1.0.9");
        openHome(null);
        phone.tap("udb_download");
        phone.tap("继续下载"); // the phone is on mobile data
        // The button's label turns to 立即安装 when the download finishes, so this waits up to 5 s.
        for (int i = 0; i < 50 && !"立即安装".contentEquals(((TextView) phone.find("udb_download")).getText()); i++) phone.waitSeconds(0.1);

        // Installing hands the file to the package installer through a utilcode FileProvider URI,
        // which the phone records as a notice.
        assertTrue(phone.notices.stream().anyMatch(n -> n.startsWith("system: com.android.packageinstaller opens content://com.lxx.qewerdfgd.utilcode.fileprovider/")));
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "jihe_1.1.0");
        // The saved file jihe_1.1.0 under the app's external Download directory must match, byte
        // for byte, the apk the server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/jihe-1.1.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aMessageLinkOpensItsTabAndAGuestIsAskedToSignInToPublish() {
        TransmissionEntity link = new TransmissionEntity();
        link.setLevel1("14");
        link.setLevel2("1");
        // A link with level1 "14" and level2 "1" opens the shell on page 2, with the message
        // container's inner pager on page 1.
        JHomeActivity home = openHome(new Gson().toJson(link));

        assertEquals(2, ((ViewPager) home.findViewById(R.id.non_swipe_viewpager)).getCurrentItem());
        assertEquals(2, ((BottomTabView) home.findViewById(R.id.bottom_tab_view)).getCurP());
        MessageContainerFragment messages = (MessageContainerFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageContainerFragment).findFirst().get();
        assertEquals(1, ((ViewPager) messages.getView().findViewById(com.torvelia.jihe.message.R.id.vp_message_container)).getCurrentItem());
        // The push channel was asked for with this device's client id.
        assertEquals(PushManager.getInstance().getClientid(home), SPUtils.getInstance().getString("push_cid"));

        phone.tap("暂不更新"); // the update offer lies over the shell
        // A guest who taps publish is sent to UserLoginActivity instead.
        phone.tap("iv_publish");
        assertTrue(phone.top() instanceof com.torvelia.jihe.ucenter.activity.UserLoginActivity);
    }

    @Test
    public void signedInTheMessageTabShowsTheUnreadCount() {
        // Signs in by requesting a code, reading it from the store, logging in, then polling
        // isLogin for up to 5 s.
        NetRequest.getApiService().sendVerifyCode("13800000001", "").blockingFirst();
        LoginInfo login = new LoginInfo();
        login.setLogin_type("1");
        login.setPhone("13800000001");
        login.setCaptcha(server.store.getAsJsonObject("codes").get("13800000001").getAsString());
        UserInfoMgr.getInstance().login(login);
        for (int i = 0; i < 50 && !UserInfoMgr.getInstance().isLogin(); i++) phone.waitSeconds(0.1);

        JHomeActivity home = openHome(null);
        TextView badge = home.findViewById(R.id.tab_communite).findViewById(R.id.st_red_view);
        // The badge fills once the unread counts arrive, so this waits up to 5 s.
        for (int i = 0; i < 50 && badge.getVisibility() != View.VISIBLE; i++) phone.waitSeconds(0.1);
        // two unread notices and the five messages the seed leaves it: two new followers and three comments
        assertEquals("7", badge.getText().toString());
        // Only the message tab gets a badge; the mine tab's badge stays hidden.
        assertFalse(home.findViewById(R.id.tab_mine).findViewById(R.id.st_red_view).getVisibility() == View.VISIBLE);
    }

    /** The home route, as the app's own callers open it; waits for its first answers. */
    private JHomeActivity openHome(String transmission) {
        // When the test has no link, the transmission is null.
        ARouter.getInstance().build("/host/activity/newhome").withString("transmission", transmission).navigation();
        phone.settle();
        phone.waitSeconds(1);
        // The cast fails if something other than the home ends up on top.
        return (JHomeActivity) phone.top();
    }
}
