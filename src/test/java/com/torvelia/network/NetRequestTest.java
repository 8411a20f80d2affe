/*
 * Sends requests from real models through NetRequest to a `StubServer` and checks which presenter
 * callback each one reaches, with which code and payload. `RecordingPresenter` writes every
 * callback as "name code" into `calls` and its payload into `data` at the same index, in arrival
 * order. `await` sleeps and runs the main looper until enough callbacks have arrived. The tests
 * cover plain data and list replies, a file upload, an API refusal and a stopped server.
 */
package com.torvelia.network;

import android.os.Looper;

import com.torvelia.base.indicator.QueryIndicator;
import com.torvelia.base.presenter.JBasePresenter;
import com.torvelia.base.view.JBaseView;
import com.torvelia.data.model.JGlobalModel;
import com.torvelia.data.model.QQGroupModel;
import com.torvelia.data.model.bean.JhApkInfo;
import com.torvelia.data.model.bean.QQBean;
import com.torvelia.data.model.user.UserModel;
import com.torvelia.network.exception.ApiException;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request from a model through NetRequest and the server stand-in back into its presenter. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {
    /**
     * JUnit builds a new test instance per test, so the presenter's lists start empty in each
     * test.
     */
    private StubServer server;
    private final RecordingPresenter presenter = new RecordingPresenter();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successReachesTheDataCallbacksWithTheRequestCode() {
        new JGlobalModel(presenter).requestGlobalConfig();
        // Waits until the first callback has been recorded, so index 0 below is this request's
        // reply.
        await(1);
        assertEquals("sendObjectData -16776955", presenter.calls.get(0));
        assertEquals("1.1.0", ((JhApkInfo) presenter.data.get(0)).getVersionName());

        // Without requestCode(...) the model's own code is used.
        QQGroupModel model = new QQGroupModel(presenter);
        // This code is what the list reply reports below, since the builder call gives none of its
        // own.
        model.setRequestCode(21);
        // `bindModel` names the model whose presenter gets the callbacks, `observable` supplies
        // the call, and `request()` starts it.
        NetRequest.newRequest().bindModel(model).observable(model.getApiService().getQQGroups(new QueryIndicator())).request();
        await(2);
        assertEquals("sendListData 21", presenter.calls.get(1));
        assertEquals("集盒玩家一群", ((QQBean) ((List<?>) presenter.data.get(1)).get(0)).getQqName());
    }

    @Test
    public void uploadDeliversTheStoredFileWithItsSize() throws Exception {
        // A path relative to the test's working directory.
        File image = new File("stubs/server/files/ad.png");
        Map<String, String> params = new HashMap<>();
        params.put("guid", "10001");
        NetRequest.upload("http://files.upload.host.example/upload/api_upload.php", params, image, new QQGroupModel(presenter), "file");
        await(1);
        assertEquals("sendObjectData -16776958", presenter.calls.get(0));
        // The object payload carries the image's width, height and a URL of the stored copy.
        JsonObject result = (JsonObject) presenter.data.get(0);
        BufferedImage sent = ImageIO.read(image);
        assertEquals(sent.getWidth(), result.get("width").getAsInt());
        assertEquals(sent.getHeight(), result.get("height").getAsInt());
        // Reading the URL back and comparing bytes proves the server stored the exact file that
        // was sent.
        try (InputStream in = new URL(result.get("url").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void refusalAndDeadServerReachTheErrorCallbacks() {
        // "12345" is refused by the server with code 4100, which fires both error callbacks: first
        // the ApiException, then its message.
        new UserModel(presenter).requestVerifyCode("12345", "");
        await(2);
        assertEquals("sendErrorData 4100", presenter.calls.get(0));
        assertTrue(presenter.data.get(0) instanceof ApiException);
        assertEquals("sendErrorInfo 4100", presenter.calls.get(1));
        assertEquals("请输入正确的手机号", presenter.data.get(1));

        // With the server stopped, the next request fails to connect and reaches the same two
        // callbacks, this time with the network message.
        server.stop();
        new JGlobalModel(presenter).loadAboutInfo();
        // The count is cumulative across the test, so the new callbacks land at indexes 2 and 3.
        await(4);
        assertEquals("sendErrorData -16776954", presenter.calls.get(2));
        assertEquals("sendErrorInfo -16776954", presenter.calls.get(3));
        assertEquals("网络异常，请查看网络设置", presenter.data.get(3));
    }

    /**
     * Waits at most about 250 × 20 ms = 5 s. The sleep gives the network thread time, and `idle()`
     * runs callbacks posted to the main looper. On timeout it returns quietly, and the caller's
     * `get` then fails.
     */
    private void await(int calls) {
        for (int i = 0; i < 250 && presenter.calls.size() < calls; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records the data and error callbacks, in order. */
    static class RecordingPresenter extends JBasePresenter<JBaseView> {
        final List<String> calls = new ArrayList<>();
        final List<Object> data = new ArrayList<>();

        /**
         * Adds to both lists together, so `calls.get(i)` and `data.get(i)` always describe the
         * same callback.
         */
        private void record(String call, int code, Object value) {
            calls.add(call + " " + code);
            data.add(value);
        }

        @Override
        public void sendObjectData(int type, Object value) {
            record("sendObjectData", type, value);
        }

        @Override
        public void sendListData(int type, List<?> list) {
            record("sendListData", type, list);
        }

        @Override
        public void sendErrorData(int type, Throwable error) {
            record("sendErrorData", type, error);
        }

        @Override
        public void sendErrorInfo(int action, String msg) {
            record("sendErrorInfo", action, msg);
        }
    }
}
