/*
 * Opens the image preview route with an image URL from the StubServer and checks both outcomes. A
 * loaded image shows the download button, and tapping it writes a non-empty file. A missing image
 * leaves the button invisible and the loading indicator showing.
 */
package com.torvelia.old.raiders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.EncryptUtils;
import com.torvelia.library.util.StorageExpandUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The preview screen shows an image from the server and saves it to the phone. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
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
    public void previewedImageIsSaved() {
        String url = server.baseUrl() + "files/art_map1.png";
        ARouter.getInstance().build("/old/activity/preview").withString("imgUrl", url).navigation();
        phone.settle();
        assertEquals("ImagePreviewActivity", phone.top().getClass().getSimpleName());
        // ivDownload is polled until VISIBLE, for up to 5 s; the second test shows it stays
        // invisible while no image has loaded.
        for (int i = 0; i < 100 && view("ivDownload").getVisibility() != android.view.View.VISIBLE; i++) phone.waitSeconds(0.05);

        phone.tap("ivDownload");
        // The expected file is in the picture cache directory, named by the MD5 hex of "img_" plus
        // the full URL, with .jpg added.
        File saved = new File(StorageExpandUtil.INSTANCE.getPicCacheDirPath(), EncryptUtils.encryptMD5ToString("img_" + url) + ".jpg");
        for (int i = 0; i < 100 && !saved.isFile(); i++) phone.waitSeconds(0.05);

        assertTrue(saved.isFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void missingImageShowsNoSaveButton() {
        ARouter.getInstance().build("/old/activity/preview").withString("imgUrl", server.baseUrl() + "files/none.png").navigation();
        // A flat one-second wait, after which the states are read, since a failed load brings no
        // change to poll for.
        phone.waitSeconds(1);

        assertEquals("ImagePreviewActivity", phone.top().getClass().getSimpleName());
        assertEquals(android.view.View.INVISIBLE, view("ivDownload").getVisibility());
        assertEquals(android.view.View.VISIBLE, view("pb_loading").getVisibility());
    }

    private android.view.View view(String idName) {
        android.app.Activity a = phone.top();
        // Resolves the id name at run time against the top activity, so only that screen is
        // searched.
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }
}
