/*
 * Builds a JAssistFragmentAdapter on a proxy view, saves a module-order preference and feeds three
 * modules. It then checks the order of the modules it keeps, the fab-sheet lists it sends to the
 * view and the widget class each kept module's view type creates.
 */
package com.torvelia.old.home;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.lxx.qewerdfgd.R;
import com.torvelia.base.adapter.JBaseViewHolder;
import com.torvelia.data.model.bean.FabSheetInfo;
import com.torvelia.data.model.bean.ModuleBean;
import com.torvelia.data.sp.PreferManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** O5: the old home's module list keeps the user's module order, leaves out hidden modules and shows each style's widget. */
@RunWith(RobolectricTestRunner.class)
public class JAssistFragmentAdapterTest {

    @Test
    public void savedModulesMoveBackInTheirOrderHiddenOnesLeaveAndEachStyleGetsItsWidget() {
        // The Phone is constructed and then discarded, so it is needed only for its side effects
        // before PreferManager is used.
        new Phone();
        // the user's sorts for the current (no) assistant: tools shown, the text tags hidden
        PreferManager.getInstance().key("moduleEditJson")
                .value("{\"\":[{\"m_id\":\"tools\",\"is_show\":\"1\"},{\"m_id\":\"labels\",\"is_show\":\"0\"}]}").save();
        List<List<FabSheetInfo>> sheets = new ArrayList<>();
        // The proxy records each list passed to showFabSheets and returns null from every call, so
        // the view takes no other part.
        IAssistFragmentView view = (IAssistFragmentView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAssistFragmentView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showFabSheets")) sheets.add((List<FabSheetInfo>) args[0]);
                    return null;
                });
        JAssistFragmentAdapter adapter = new JAssistFragmentAdapter(view);

        ArrayList<ModuleBean> modules = new ArrayList<>();
        modules.add(module("tools", 1));
        modules.add(module("labels", 6));
        modules.add(module("contents", 7));
        // Worked case: from tools (style 1), labels (style 6) and contents (style 7), labels is
        // dropped because its saved is_show is "0", leaving 2 items, and contents, which is absent
        // from the saved sort, ends up before tools.
        adapter.setNewData(modules);

        assertEquals(2, adapter.getItemCount());
        assertEquals("contents", adapter.getData().get(0).getModules_id());
        assertEquals("tools", adapter.getData().get(1).getModules_id());
        // The first list sent to showFabSheets must have at least two entries, the second pointing
        // at position 1, where tools now sits.
        assertEquals(1, sheets.get(0).get(1).getRealLayoutPosition());

        // The themed wrapper gives the inflated widgets AppTheme's attributes, which the bare
        // application context would not carry.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Holders are created from the view type the adapter reports for each position and then
        // bound, so these checks cover the style-to-widget mapping: style 7 gives TagContentWidget
        // and style 1 gives ToolsWidget.
        JBaseViewHolder contents = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(contents, 0);
        assertTrue(contents.itemView instanceof TagContentWidget);
        JBaseViewHolder tools = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(tools, 1);
        assertTrue(tools.itemView instanceof ToolsWidget);
    }

    private static ModuleBean module(String id, int style) {
        ModuleBean module = new ModuleBean();
        module.setModules_id(id);
        module.setModules_title(id);
        module.setStyle(style);
        return module;
    }
}
