package com.torvelia.jihe.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lxx.qewerdfgd.R;
import com.torvelia.base.activity.BaseCommentAndReplyCommitActvity;
import com.torvelia.content.activity.SendTopicActivity;
import com.torvelia.content.activity.SendTopicAddTagActivity;
import com.torvelia.content.fragment.RecommendHomeFragmentTest;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.CommunityTopListQueryIndicator;
import com.torvelia.data.model.bean.InvDataEntity;
import com.torvelia.data.model.bean.community.CommunityHomeHead;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.jihe.activity.JHomeActivity;
import com.torvelia.jihe.community.activity.PostsDetailActivity;
import com.torvelia.jihe.community.adapter.GamePostsItemAdapter;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The 社区 tab of the game home, a post's detail, publishing a post. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // A returning user whose current game is 星海远征 (社区 tab shown).
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        SPUtils.getInstance().put("game_name", "星海远征");
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    /** The tab lists the game's posts with its live rooms; a post opens, is praised, replied to and deleted by its author. */
    @Test
    public void theCommunityTabListsTheGamesPostsAndAPostIsReadPraisedRepliedAndDeleted() {
        signIn("13800000001");
        openHome();
        GamePostsItemAdapter posts = openCommunityTab();
        // game 1's post 101, with the live rooms row after it; game 2's post 102 is not listed
        assertEquals("101", posts.getData().get(0).getInvi_id());
        assertEquals(2, posts.getData().get(1).getItemType());
        for (InvDataEntity p : posts.getData()) assertFalse("102".equals(p.getInvi_id()));

        phone.tap("今天终于通关了");
        awaitTop(PostsDetailActivity.class);
        awaitShown("打了三个小时，记录一下");
        phone.tap("posts_detail_praise_tv");
        awaitShown("赞 1");
        assertEquals(1, count("praises", "relation_id", "101"));
        // the liked state shows: the orange 赞 art
        Bitmap liked = ((BitmapDrawable) ((TextView) phone.find("posts_detail_praise_tv")).getCompoundDrawablesRelative()[0].getCurrent()).getBitmap();
        assertTrue(liked.sameAs(((BitmapDrawable) phone.top().getDrawable(R.drawable.ic_dianzan_sxxhdpi)).getBitmap()));

        phone.tap("tv_input_trigger");
        awaitShown("et_input");
        phone.type("et_input", "同感，我也打了好久");
        phone.tap("tv_send");
        for (int i = 0; i < 100 && count("comments", "relation_id", "101") == 2; i++) phone.waitSeconds(0.05);
        assertEquals(3, count("comments", "relation_id", "101"));

        phone.tap("删除");
        phone.tap("确定");
        for (int i = 0; i < 100 && count("posts", "invi_id", "101") > 0; i++) phone.waitSeconds(0.05);
        assertEquals(0, count("posts", "invi_id", "101"));
    }

    /** A reply on a post is praised, answered and deleted from its own row's buttons, which still act on it after a newer comment goes on top. */
    @Test
    @Config(qualifiers = "w360dp-h1280dp") // a tall phone: the reply stays in view, its row not bound again, while the newer comment goes on top
    public void aRepliesLikeAndReplyButtonsAct() {
        server.store.getAsJsonArray("comments").add(new JsonParser().parse(
                "{comment_id:'c9',relation_id:'101',type:2,user_id:'10003',json_content:[{type:0,content:'楼主厉害'}],time:'2019-07-10 20:15'}"));
        signIn("13800000001");
        openHome();
        openCommunityTab();
        phone.tap("今天终于通关了");
        awaitShown("打了三个小时，记录一下");
        phone.scroll("global_refresh_view", 300);
        awaitShown("楼主厉害");
        phone.tap("item_comment_praise_tv");
        for (int i = 0; i < 100 && count("praises", "relation_id", "c9") == 0; i++) phone.waitSeconds(0.05);
        assertEquals(1, count("praises", "relation_id", "c9"));
        phone.tap("item_comment_reply_view_tv");
        awaitShown("正在回复给");
        phone.type("et_input", "谢谢");
        phone.tap("tv_send");
        for (int i = 0; i < 100 && count("comment_replies", "comment_id", "c9") == 0; i++) phone.waitSeconds(0.05);
        assertEquals(1, count("comment_replies", "comment_id", "c9"));
        // a newer comment goes on top; the 赞 of the reply under 楼主厉害, in view all along, still marks that reply
        awaitShown("comment_reply_praise_tv");
        phone.tap("tv_input_trigger");
        awaitShown("et_input");
        phone.type("et_input", "再顶一下");
        phone.tap("tv_send");
        for (int i = 0; i < 100 && count("comments", "relation_id", "101") == 3; i++) phone.waitSeconds(0.05);
        phone.waitSeconds(0.3);
        phone.tap("comment_reply_praise_tv");
        String reply = "";
        for (JsonElement e : server.store.getAsJsonArray("comment_replies")) {
            if ("c9".equals(((JsonObject) e).get("comment_id").getAsString())) reply = ((JsonObject) e).get("comment_reply_id").getAsString();
        }
        for (int i = 0; i < 100 && count("praises", "relation_id", reply) == 0; i++) phone.waitSeconds(0.05);
        assertEquals(1, count("praises", "relation_id", reply));
        // and its ··· deletes that reply
        phone.tap("comment_reply_item_more_tv");
        phone.tap("tv_pop_delete");
        phone.tap("btn_sure");
        for (int i = 0; i < 100 && count("comment_replies", "comment_id", "c9") == 1; i++) phone.waitSeconds(0.05);
        assertEquals(0, count("comment_replies", "comment_id", "c9"));
    }

    /** A picture comment, sent from the commit screen, counts in the community feed as a text one does. */
    @Test
    public void aPictureCommentCountsInTheFeed() {
        signIn("13800000001");
        openHome();
        GamePostsItemAdapter posts = openCommunityTab();
        int before = posts.getData().get(0).getReply_num();
        phone.tap("今天终于通关了");
        awaitShown("打了三个小时，记录一下");
        phone.tap("tv_input_trigger");
        awaitShown("et_input");
        phone.type("et_input", "截图在这");
        phone.tap("iv_picture");
        awaitTop(BaseCommentAndReplyCommitActvity.class);
        phone.tap("发表");
        awaitTop(PostsDetailActivity.class);
        assertEquals(before + 1, posts.getData().get(0).getReply_num());
    }

    /** An empty post is refused; a post with a hot tag and a typed one is stored, heads the community list and makes a topic. */
    @Test
    public void aPublishedPostIsStoredAndListedAndAnEmptyOneIsRefused() {
        signIn("13800000001");
        openHome();
        GamePostsItemAdapter posts = openCommunityTab();
        int before = count("posts", "game_id", "1");

        phone.tap("iv_publish");
        awaitTop(SendTopicActivity.class);
        phone.tap("发送");
        assertTrue(phone.notices.contains("toast: 请输入游戏心得"));
        assertEquals(before, count("posts", "game_id", "1"));

        phone.type("et_content", "第一次通关，分享一下心得");
        phone.tap("tv_add_tag");
        awaitTop(SendTopicAddTagActivity.class);
        // 推荐话题 are the game's topics; a hot tag is added once, and two tags at most
        awaitShown("flex_hot_tag");
        ViewGroup hot = (ViewGroup) phone.find("flex_hot_tag");
        hot.getChildAt(0).performClick();
        hot.getChildAt(0).performClick();
        phone.settle();
        assertTrue(phone.notices.contains("toast: 已添加过该标签了"));
        phone.type("et_input_tag", "通关");
        ((EditText) phone.find("et_input_tag")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        hot.getChildAt(0).performClick();
        phone.settle();
        assertTrue(phone.notices.contains("toast: 最多添加2个标签"));
        phone.tap("确定");
        awaitTop(SendTopicActivity.class);
        awaitShown("#通关#");
        phone.tap("发送");
        for (int i = 0; i < 100 && !(phone.top() instanceof JHomeActivity); i++) phone.waitSeconds(0.05);
        assertEquals(before + 1, count("posts", "game_id", "1"));
        assertEquals("第一次通关，分享一下心得", posts.getData().get(0).getMyContent());

        CommunityTopListQueryIndicator query = new CommunityTopListQueryIndicator();
        query.setGameId("1");
        List<CommunityHomeHead.CommunityTopic> topics = NetRequest.getApiService().communityTopicList(query).blockingFirst().getData().getList();
        assertEquals("#通关心得#", topics.get(0).getTopicTitle());
        assertEquals("2", topics.get(0).getDiscussNum());
        assertEquals("#通关#", topics.get(1).getTopicTitle());
    }

    /** The community home, reached by its route: its hot topics read their titles. */
    @Test
    public void theCommunityHomesHotTopicsShowTheirTitles() {
        signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendHomeFragmentTest.Host.class).putExtra("route", "/community/fragment/home");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(intent.getComponent());
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();
        // the first answer may come before the list has laid out its header; a pull loads the head again
        phone.waitSeconds(0.5);
        phone.pull("global_refresh_view");
        ViewGroup topics = (ViewGroup) phone.find("community_head_topic_flex_layout");
        assertEquals("#通关心得#", ((TextView) topics.getChildAt(0)).getText().toString());
    }

    /** The server refuses to delete a post for anyone but its author. */
    @Test
    public void onlyTheAuthorDeletesAPost() {
        signIn("13800000003");
        try {
            NetRequest.getApiService().deletePosts("10003", "101").blockingFirst();
        } catch (RuntimeException expected) {
            // refused with 403
        }
        assertEquals(1, count("posts", "invi_id", "101"));
    }

    private void openHome() {
        phone.launch(null);
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        assertTrue(phone.top() instanceof JHomeActivity);
        for (int i = 0; i < 100 && !shows("tv_game_name"); i++) phone.waitSeconds(0.1);
    }

    private GamePostsItemAdapter openCommunityTab() {
        phone.tap("社区");
        GamePostsItemAdapter adapter = null;
        for (int i = 0; i < 100 && ((adapter = find(phone.top().getWindow().getDecorView(), GamePostsItemAdapter.class)) == null || adapter.getData().isEmpty()); i++) phone.waitSeconds(0.1);
        assertTrue(phone.screen(), adapter != null && !adapter.getData().isEmpty());
        return adapter;
    }

    private void awaitTop(Class<?> activity) {
        for (int i = 0; i < 100 && !activity.isInstance(phone.top()); i++) phone.waitSeconds(0.05);
        assertTrue(activity.isInstance(phone.top()));
    }

    private void awaitShown(String text) {
        for (int i = 0; i < 100 && !shows(text); i++) phone.waitSeconds(0.05);
        assertTrue(text, shows(text));
    }

    private int count(String list, String field, String value) {
        int n = 0;
        for (JsonElement e : server.store.getAsJsonArray(list)) {
            JsonElement v = ((JsonObject) e).get(field);
            if (v != null && value.equals(v.getAsString())) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View v, Class<T> adapterClass) {
        if (v instanceof RecyclerView && adapterClass.isInstance(((RecyclerView) v).getAdapter())) return (T) ((RecyclerView) v).getAdapter();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T a = find(((ViewGroup) v).getChildAt(i), adapterClass);
                if (a != null) return a;
            }
        }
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

    /** Signs in through UserInfoMgr with the SMS code the server stand-in issued. */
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
}
