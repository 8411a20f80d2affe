/*
 * Lists tools in a staggered grid. The column count comes from the routed showCount parameter, and
 * the routed id goes to the presenter before the view is inflated. The first edit click turns on
 * edit mode and dragging, and a second click saves the list through the presenter. Only
 * onToolsSaved, called once the save is done, turns edit mode off, disables dragging and posts a
 * ToolSaveEvent. An added-tool event moves that tool to the top and saves at once. Pressing back
 * while editing asks for confirmation first.
 */
package com.torvelia.old.tools

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.ToolAddEvent
import com.torvelia.base.event.bean.ToolSaveEvent
import com.torvelia.base.getColor as getCompatColor
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.model.bean.ToolInfo
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/old/activity/tools")
@Presenter(AllToolPresenter::class)
class AllToolsActivity : JBaseRefreshActivity<IAllToolView, AllToolPresenter>(), OnItemDragListener,
    IAllToolView {
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Filled in by ARouter in initParams.
     */
    @JvmField
    @Autowired
    var showCount: String = "4"
    @JvmField
    @Autowired
    var id: String = ""
    /**
     * The adapter is built on first use, with this activity passed as both constructor arguments.
     */
    private val adapterLazy = lazy { ToolsAdapter(this, this) }
    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> = adapter

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(
            Integer.parseInt(showCount),
            StaggeredGridLayoutManager.VERTICAL
        )
    }

    override fun hasToolBar() = true

    override fun isRefreshEnabled() = true
    override fun isLoadMoreEnabled() = false

    override fun onViewClick(v: View) {

    }

    override fun initView() {
        setTitle("所有工具")
        getRecyclerView().setBackgroundColor(getCompatColor(com.torvelia.old.R.color.white))
        getRecyclerView().setPadding(
            ConvertUtils.dp2px(10F),
            getRecyclerView().paddingTop,
            ConvertUtils.dp2px(10F),
            getRecyclerView().paddingBottom
        )
        val callback = ItemDragAndSwipeCallback(adapter)
        itemTouchHelper = ItemTouchHelper(callback)

        itemTouchHelper!!.attachToRecyclerView(getRecyclerView())

        // Cell width is the screen width minus the 10dp padding on each side, divided by the
        // column count. On a 1080px screen where 10dp is 30px, with 4 columns, this gives
        // (1080-60)/4=255, and the icon size becomes (255*2.8/4).toInt()=178.
        adapter!!.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(10F)*2)/showCount.toInt()
        adapter!!.iconSize = (adapter!!.width * 2.8/4).toInt()
        adapter!!.setOnItemDragListener(this)
    }

    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    override fun inflateViewFromParent(parent: View) {
        // "0" is replaced by "4", because the value serves both as a column count and as the
        // divisor of the cell width.
        if (showCount == "0") {
            showCount = "4"
        }
        // The presenter sends mId with every tool request, so it is set here before the base class
        // inflates the view.
        getPresenter().setMId(id)
        super.inflateViewFromParent(parent)
    }


    /**
     * The drag callbacks only print positions; the adapter handles the reordering itself.
     */
    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        println(pos)
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        println(pos)
    }

    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int
    ) {
        println(from)
    }

    /**
     * @desc 收到工具添加事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToolAddSuccess(t: ToolAddEvent) {
        // Header rows are skipped, and a tool is matched by toolId. Each match is moved to the
        // top, puts the screen in edit mode and saves the whole list.
        adapter.data.forEach {
            //不为头，并且id相同
            if (!it.isHeader && it.t.toolId == t.toolId) {
                adapter.moveToTop(it)
                adapter.setEdit(true)
                presenter.saveTools(adapter.data)
        }}
    }

    override fun onBackPressed() {
        // Outside edit mode, back works as usual. In edit mode, confirming the dialog finishes the
        // activity without saving.
        if (!adapter.isEditMode())
            super.onBackPressed()
        else {
            //如果在编辑模式中
            val info = DialogInfo()
            info.setMessage(getString(com.torvelia.old.R.string.tool_un_save))
            info.setTitle(getString(com.torvelia.old.R.string.tip))
            DialogUtils.showDialog(this, info, object : IDialogClick() {
                override fun onConfirm() {
                    finish()
                }
            })
        }
    }

    override fun onEditClick(tools: MutableList<ToolSectionEntity<ToolInfo>>) {
        // A second click saves. Edit mode stays on until the presenter calls onToolsSaved.
        if (adapter.isEditMode()) {
            presenter.saveTools(tools)
        } else {
            // Edit mode is off in this branch, so the toggle turns it on.
            adapter.setEdit(!adapter.isEditMode())
            adapter.enableDragItem(itemTouchHelper!!)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Reload asks for the tool list with type 0, while the refresh query uses the presenter's type
     * 1.
     */
    override fun onReload() {
        presenter.reloadTools()
    }

    override fun onToolClick(tool: ToolInfo, isAdd: Boolean) {
        // Opens the detail screen with the tool id as a string and whether the tool is being
        // added.
        ARouter.getInstance().build("/old/activity/tooldetail")
            .withString("toolId", tool.toolId.toString())
            .withBoolean("isAdd", isAdd)
            .navigation()
    }

    override fun onToolsSaved() {
        // Runs after a save, while edit mode is on, so the toggle turns it off.
        adapter.setEdit(!adapter.isEditMode())
        adapter.disableDragItem()
        adapter.notifyDataSetChanged()
        EventProxy.post(ToolSaveEvent(""))
    }

    private val adapter: ToolsAdapter by adapterLazy
}
