/*
 * Tests the message centre against a local HTTP server. Another user acts on my content (article
 * 7, user 10001) through raw form posts made by call with that user's own token, while the app
 * signs in through UserInfoMgr. The tests check that those acts appear under the centre's tabs and
 * open their targets, that reading each list lowers the red-point count, and that deleting a
 * message removes only that message and only for its owner. tearDown finishes the open activities
 * before stopping the server.
 */
package com.torvelia.jihe.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvelia.content.activity.StrategyGuideActivity;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.jihe.message.activity.ApprovalActivity;
import com.torvelia.jihe.message.activity.MessageCenterActivity;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What another user does to mine reaches my message centre, opened from the Me tab; an item opens its target; a message is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        // Skips the first-run guide when the home screen is routed to.
        SPUtils.getInstance().put("first_select_game", true);
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        // Finishes the top activity and settles, at most 20 times, so screens opened by the test
        // close while the server still answers.
        for (int i = 0; i < 20 && phone.top() != null; i++) {
            phone.top().finish();
            phone.settle();
        }
        server.stop();
    }

    @Test
    public void anotherUsersPraiseFollowAndCommentReachMyMessageCentre() throws Exception {
        // User 13800000004 acts as the other user through its own token, separate from the app's
        // session.
        String other = token("13800000004");
        // A praise on article 7, a follow of user 10001 and a comment on article 7, which together
        // give three messages for user 10001.
        call(other, "api/praise/post", "relation_id=7&status=1");
        call(other, "api/user/follow", "user_id=10001&status=1");
        // The comment body is a JSON array of content blocks, URL-encoded as a form value.
        call(other, "api/comment/send", "relation_id=7&type=0&content=" + URLEncoder.encode("[{\"type\":0,\"content\":\"写得真好\"}]", "UTF-8"));

        signIn("13800000001");
        ARouter.getInstance().build("/host/activity/newhome").navigation();
        phone.settle();
        // Gives the home screen time to load its tabs before tab_mine is tapped.
        phone.waitSeconds(1);
        phone.tap("tab_mine");
        phone.tap("fragment_user_home_message_iv");
        assertTrue(phone.top() instanceof MessageCenterActivity);

        phone.tap("评论");
        // Comments are listed under the 评论 tab; praises and follows are listed under 通知.
        waitFor(() -> shows("写得真好"));
        phone.tap("通知");
        waitFor(() -> shows("赞了你的文章：新手入门攻略") && shows("关注了你"));

        phone.tap("赞了你的文章：新手入门攻略");
        // A praise row opens the approvals page, which lists who praised, here 地图猎人.
        assertTrue(phone.top() instanceof ApprovalActivity);
        waitFor(() -> shows("地图猎人"));
        // The praise item opens the praised article.
        phone.tap("itemLayout");
        assertTrue(phone.top() instanceof StrategyGuideActivity);
        phone.back();
        // Two backs leave the article and then the approvals page, returning to the message centre
        // list.
        phone.back();

        deleteRow("赞了你的文章：新手入门攻略");
        waitFor(() -> !shows("赞了你的文章：新手入门攻略"));
        // Only the praise row goes; the follow row on the same tab stays.
        assertFalse(shows("赞了你的文章：新手入门攻略"));
        assertTrue(shows("关注了你"));
    }

    @Test
    public void theRedPointClearsWhenTheMessagesAreRead() throws Exception {
        String other = token("13800000004");
        signIn("13800000001");
        // Taken as a baseline, because the store may already hold unread items such as notices.
        int before = redPoint();
        call(other, "api/praise/post", "relation_id=7&status=1");
        call(other, "api/user/follow", "user_id=10001&status=1");
        // Two new unread items, a praise and a follow; this test sends no comment.
        assertEquals(before + 2, redPoint());

        NetRequest.getApiService().getApprovalList(new com.torvelia.data.model.bean.ApprovalQueryIndicator()).blockingFirst();
        // Fetching the approvals list marks the praise read, so the count drops by one.
        assertEquals(before + 1, redPoint());
        NetRequest.getApiService().getFansList(new com.torvelia.data.model.bean.FansQueryIndicator()).blockingFirst();
        // The fans and comment lists are read too, leaving only the notices unread.
        NetRequest.getApiService().getCommentMsgList(new com.torvelia.data.model.bean.CommentQueryIndicator()).blockingFirst();
        // what is left are the notices, read on their own page
        assertEquals(server.store.getAsJsonArray("notices").size(), redPoint());
    }

    @Test
    public void deletingAMessageRemovesOnlyThatMessage() throws Exception {
        String other = token("13800000004");
        call(other, "api/praise/post", "relation_id=7&status=1");
        call(other, "api/user/follow", "user_id=10001&status=1");
        String mine = token("13800000001");
        // The list is kept as a JSON string so it can later be searched for the message id and
        // parsed again to count it.
        String before = call(mine, "api/message/home", "type=0").getAsJsonObject("data").getAsJsonArray("list").toString();
        // The first approval is the praise just made, and its msg_id is the one deleted below.
        String praise = call(mine, "api/message/approvals", "").getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("msg_id").getAsString();

        // The other user gets 404 on a message that is not theirs, and the message stays.
        assertEquals(404, call(other, "api/message/deleteMessage", "msg_id=" + URLEncoder.encode(praise, "UTF-8")).get("code").getAsInt());
        assertEquals(200, call(mine, "api/message/deleteMessage", "msg_id=" + URLEncoder.encode(praise, "UTF-8")).get("code").getAsInt());
        JsonArray after = call(mine, "api/message/home", "type=0").getAsJsonObject("data").getAsJsonArray("list");
        assertTrue(before.contains(praise));
        assertFalse(after.toString().contains(praise));
        // Exactly one entry fewer: the follow message is still listed.
        assertEquals(new JsonParser().parse(before).getAsJsonArray().size() - 1, after.size());
        // the praise itself stands: the article keeps its count
        assertEquals(1, server.store.getAsJsonArray("praises").size());
        // Deleting the same message again gives 404, since it no longer exists.
        assertEquals(404, call(mine, "api/message/deleteMessage", "msg_id=" + URLEncoder.encode(praise, "UTF-8")).get("code").getAsInt());
    }

    /** Taps the delete button of the list row showing text. */
    private void deleteRow(String text) {
        // Climbs from the view showing the text to its enclosing row, whose id is
        // item_message_layout.
        View row = phone.find(text);
        while (!"item_message_layout".equals(idName(row))) row = (View) row.getParent();
        // The delete button is looked up inside that row, so other rows' buttons are not hit.
        row.findViewById(com.torvelia.jihe.message.R.id.tv_message_delete).performClick();
        phone.settle();
    }

    private String idName(View v) {
        // Views without an id give "", because NO_ID cannot be looked up as a resource name.
        return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
    }

    private int redPoint() {
        // Asks the server, as the app's signed-in user, for the number of unread items.
        return NetRequest.getApiService().getRedPoint().blockingFirst().getData().getObj().getNotice_count();
    }

    /** Another signed-in client: its own token from an SMS sign-in. */
    private String token(String phoneNumber) throws Exception {
        // Requests an SMS code with no token, then reads the issued code from the server's "codes"
        // store.
        call(null, "api/user/sendCode", "phone=" + phoneNumber);
        String code = server.store.getAsJsonObject("codes").get(phoneNumber).getAsString();
        // The login response holds the token at data.obj.token.
        return call(null, "api/user/login", "login_type=1&phone=" + phoneNumber + "&captcha=" + code)
                .getAsJsonObject("data").getAsJsonObject("obj").get("token").getAsString();
    }

    private JsonObject call(String token, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Sent only when given; sign-up and login calls pass null.
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Responses of 400 and above come from the error stream, so a 404 still parses and its
        // "code" field can be checked.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
        }
    }

    private void signIn(String phoneNumber) {
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        // Waits for this phone's user, not just any login, before continuing.
        waitFor(() -> UserInfoMgr.getInstance().isLogin() && phoneNumber.equals(UserInfoMgr.getInstance().getUserInfo().getPhone()));
    }

    private boolean shows(String idOrText) {
        try {
            return phone.find(idOrText).getVisibility() == View.VISIBLE;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void waitFor(BooleanSupplier condition) {
        // Polls up to 10 s without failing; the callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) phone.waitSeconds(0.1);
    }
}
