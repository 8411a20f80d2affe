/*
 * Opens the tools screen of module "1" by its ARouter path, after skipping past tv_count_skip to
 * tv_game_name, and reads "my tools" from the ToolsAdapter rows marked custom. The test checks the
 * first three tools and that two of the other tools sit in one row. It then adds 版本公告, removes
 * 资源地图, saves with 完成, goes back and reopens the screen. After reopening, the remaining two tools
 * are expected first and the added one last.
 */
package com.torvelia.old.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.torvelia.data.model.bean.ToolInfo;
import com.torvelia.old.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** O5: customise the tools of a module: add one, remove one, save; the saved choice shows again. */
@RunWith(RobolectricTestRunner.class)
public class AllToolsActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
        SPUtils.getInstance().put("first_select_game", true);
        SPUtils.getInstance().put("game_id", "1");
        // The server's stored apk entry gets versionCode "1" before the app is launched.
        server.store.getAsJsonObject("apk").addProperty("versionCode", "1");
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void addOneRemoveOneAndTheSavedChoiceShows() {
        phone.launch(null);
        for (int i = 0; i < 80 && !shows("tv_count_skip"); i++) phone.waitSeconds(0.1);
        phone.tap("tv_count_skip");
        for (int i = 0; i < 100 && !shows("tv_game_name"); i++) phone.waitSeconds(0.1);

        openTools();
        assertEquals("[资源地图, 伤害计算器, 舰船图鉴]", mine().toString());
        // the other tools share rows too
        assertEquals(((View) phone.find("版本公告").getParent()).getTop(), ((View) phone.find("星图查询").getParent()).getTop());
        phone.tap("编辑");
        phone.settle();
        // 版本公告 is added before 资源地图 is removed; the assert after reopening expects the added tool
        // after the two that stay.
        addOrRemove("版本公告");
        addOrRemove("资源地图");
        phone.tap("完成");
        phone.settle();
        phone.back();
        phone.settle();

        openTools();
        assertEquals("[伤害计算器, 舰船图鉴, 版本公告]", mine().toString());
    }

    private void openTools() {
        ARouter.getInstance().build("/old/activity/tools").withString("id", "1").navigation();
        // Waits up to 10 s for AllToolsActivity to be on top and showing 资源地图; only the activity
        // type is asserted.
        for (int i = 0; i < 100 && !(phone.top() instanceof AllToolsActivity && shows("资源地图")); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof AllToolsActivity);
    }

    /** Taps the add/remove mark on the tool of that name. */
    private void addOrRemove(String name) {
        // The parent of the name view is that tool's row, so the click reaches its own
        // img_add_or_del mark.
        View item = (View) phone.find(name).getParent();
        item.findViewById(R.id.img_add_or_del).performClick();
        phone.settle();
    }

    /** The names of "my tools", in order, as the list shows them. */
    @SuppressWarnings("unchecked")
    private List<String> mine() {
        RecyclerView list = (RecyclerView) phone.find("global_refresh_view");
        List<String> names = new ArrayList<>();
        for (ToolSectionEntity<ToolInfo> row : ((ToolsAdapter) list.getAdapter()).getData()) {
            // Header rows are skipped, and only rows with isCustom count, in adapter order.
            if (!row.isHeader && row.isCustom()) names.add(row.t.getToolName());
        }
        return names;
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
