/*
 * Tests one-to-one chat between two signed-in users against a local HTTP server. A chat is opened
 * from user 10002's profile page; text and then a picture are sent, and the stored "chats" array
 * is checked. The same test then signs in as the second user, opens the chat back to 10001, and
 * reads both messages. signIn waits until the signed-in user's phone matches, not just until
 * isLogin is true, because the second sign-in replaces a user who is already logged in. waitFor
 * only polls, for up to 10 s, and the assertions that follow do the failing.
 */
package com.torvelia.jihe.message;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.torvelia.data.manager.UserInfoMgr;
import com.torvelia.data.model.bean.ucenter.LoginInfo;
import com.torvelia.jihe.message.activity.ChatActivity;
import com.torvelia.network.NetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A chat opened from a profile sends text and a picture; the other user reads both; an empty text is not sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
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
    public void textAndPictureReachTheOtherUser() {
        signIn("13800000001");
        // The nickname argument is what the profile must show before its chat button is tapped.
        openChatFromProfile("10002", "萌新玩家");

        phone.type("et_input", "你好，萌新");
        phone.tap("tv_send");
        // The message is shown as the sender's own bubble once the send completes.
        waitFor(() -> shows("tv_my_content"));
        assertEquals("你好，萌新", text("tv_my_content"));
        // The input field is cleared after a successful send.
        assertEquals("", text("et_input"));

        // Tapping the picture icon sends an image with no further screen; the wait is on the
        // second stored chat.
        phone.tap("iv_picture");
        waitFor(() -> chats().size() == 2);
        // The bubble id depends on the picture's orientation, so either id is accepted.
        waitFor(() -> shows("iv_my_w_h") || shows("iv_my_h_w"));
        // Picture messages are stored with type 1 and the uploaded file's path as content; text is
        // the first stored chat.
        assertEquals(1, chats().get(1).getAsJsonObject().get("type").getAsInt());
        assertTrue(chats().get(1).getAsJsonObject().get("content").getAsString().contains("files/uploads/"));

        // Switching users in the same app; signIn waits for the new phone number, not just for
        // login.
        signIn("13800000002");
        ARouter.getInstance().build("/message/chat/activity").withString("receive_user_id", "10001").navigation();
        phone.settle();
        // The receiving side uses the tv_receive_* and iv_receive_* ids, not the sender's.
        waitFor(() -> shows("tv_receive_content"));
        assertEquals("你好，萌新", text("tv_receive_content"));
        assertTrue(shows("iv_receive_w_h") || shows("iv_receive_h_w"));
        // The title shows the peer's nickname from the stored user record for 10001.
        assertEquals("攻略小能手", phone.top().getTitle().toString());
    }

    @Test
    public void blankTextCannotBeSentAndARefusedSendReenablesSend() {
        signIn("13800000001");
        openChatFromProfile("10002", "萌新玩家");

        phone.type("et_input", "   ");
        // Whitespace-only input keeps the send button disabled.
        assertFalse(phone.find("tv_send").isEnabled());

        phone.type("et_input", "还在吗");
        // Removing index 1 depends on the stored users array holding the peer at that position.
        server.store.getAsJsonArray("users").remove(1); // the peer leaves before the chat arrives
        phone.tap("tv_send");
        // After the server refuses the send, the button comes back enabled.
        waitFor(() -> phone.find("tv_send").isEnabled());
        assertTrue(phone.find("tv_send").isEnabled());
        // A refused message stays in the field so it can be sent again, and nothing reaches the
        // store.
        assertEquals("还在吗", text("et_input"));
        assertEquals(0, chats().size());
    }

    private void openChatFromProfile(String uid, String nickname) {
        ARouter.getInstance().build("/ucenter/activity/profile_detail").withString("user_id", uid).navigation();
        phone.settle();
        // Waits for the profile to load, since its chat button needs the fetched user.
        waitFor(() -> nickname.equals(text("tv_user_nickname")));
        phone.tap("tv_open_chat");
        assertTrue(phone.top() instanceof ChatActivity);
        // A short wait so the chat page finishes starting before the test types.
        phone.waitSeconds(0.5);
    }

    private void signIn(String phoneNumber) {
        NetRequest.getApiService().sendVerifyCode(phoneNumber, "").blockingFirst();
        LoginInfo info = new LoginInfo();
        info.setLogin_type("1");
        info.setPhone(phoneNumber);
        info.setCaptcha(server.store.getAsJsonObject("codes").get(phoneNumber).getAsString());
        UserInfoMgr.getInstance().login(info);
        // Matching the phone number matters when a different user is already logged in, because
        // isLogin alone would pass at once.
        waitFor(() -> UserInfoMgr.getInstance().isLogin() && phoneNumber.equals(UserInfoMgr.getInstance().getUserInfo().getPhone()));
    }

    private JsonArray chats() {
        // The store may have no "chats" key before the first message; an empty array makes the
        // count 0.
        return server.store.has("chats") ? server.store.getAsJsonArray("chats") : new JsonArray();
    }

    private String text(String id) {
        try {
            return ((TextView) phone.find(id)).getText().toString();
        } catch (IllegalArgumentException e) {
            // A missing view reads as empty text, so a comparison inside waitFor just stays false.
            return "";
        }
    }

    private boolean shows(String id) {
        try {
            // A view that exists but is hidden does not count as shown.
            return phone.find(id).getVisibility() == View.VISIBLE;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) phone.waitSeconds(0.1);
    }
}
