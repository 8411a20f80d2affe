package com.torvelia.old.tag;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvelia.data.model.bean.Article;
import com.torvelia.old.tag.detail.activity.TagDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O6: the old tag detail shows the tag and its articles, and a related tag switches the page to it. */
@RunWith(RobolectricTestRunner.class)
public class TagDetailActivityTest {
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

    private RecyclerView open() {
        // no route: started with the extras its @Autowired fields read
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailActivity.class)
                .putExtra("tagId", "101").putExtra("tagName", "新手").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
        phone.settle();
        RecyclerView list = (RecyclerView) phone.find("global_refresh_view");
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) phone.waitSeconds(0.05);
        assertEquals(2, list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void relatedTagSwitchesThePage() {
        RecyclerView list = open();
        assertEquals("新手", ((TextView) phone.find("tvTitle")).getText().toString());

        phone.tap("进阶");
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) phone.waitSeconds(0.05);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("进阶", ((TextView) phone.find("tvTitle")).getText().toString());
    }

    /** The sort popup opens and lets the screen go idle, and 时间先后 puts the newest article first. */
    @Test
    public void sortByTime() {
        RecyclerView list = open();
        assertEquals("7", firstArticle(list));

        // tapped without settling: a screen that never goes idle would keep a settle running for good
        phone.find("默认排序").performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue("the main looper never goes idle under the sort popup", looper.isIdle());

        phone.tap("时间先后");
        for (int i = 0; i < 100 && "7".equals(firstArticle(list)); i++) phone.waitSeconds(0.05);
        assertEquals("8", firstArticle(list));
        assertEquals("时间先后", ((TextView) phone.find("tvSort")).getText().toString());
    }

    private static String firstArticle(RecyclerView list) {
        return ((Article) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getArt_id();
    }
}
