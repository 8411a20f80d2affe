/*
 * Shows one module's tags in a staggered grid and lets the user reorder them by drag in edit mode,
 * then save. launch packs module id, title, column count and tag type into the intent extras;
 * inflateViewFromParent reads them back, and tag type picks the text or image adapter.
 * onTagsUpdated enters edit mode on its first call and saves on the next; the presenter answers
 * with onSaveSuccess, which leaves edit mode and posts TagSaveEvent. A TagAddEvent moves the added
 * tag to the top and saves at once.
 */
package com.torvelia.old.tag

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.TagAddEvent
import com.torvelia.base.event.bean.TagSaveEvent
import com.torvelia.base.getColor
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.model.bean.TagInfo
import com.torvelia.old.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/old/activity/tags")
@Presenter(AllTagPresenter::class)
class AllTagsActivity : JBaseRefreshActivity<IAllTagView, AllTagPresenter>()
        , OnItemDragListener, IAllTagView {

    private var spanCount = 4
    /**
     * Built on first use, so tagType must be set by then: "1" gives the text adapter, any other
     * value the image one.
     */
    private val adapter: AllTagAdapter by lazy {
        if (tagType == "1") {
            AllTagAdapter(this, this, R.layout.item_all_tag)
        } else {
            AllTagImgAdapter(this, this, R.layout.item_all_tag_img)
        }
    }
    private var tagType: String = "1"
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return adapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun hasToolBar() = true

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun initView() {
        // the title its launch hands on
        setTitle(BundleBuilder.decodeTitle(this))
        getRecyclerView().setBackgroundColor(getColor(this, R.color.white))
        getRecyclerView().setPadding(ConvertUtils.dp2px(10f)
                , getRecyclerView().paddingTop
                , ConvertUtils.dp2px(10f)
                , getRecyclerView().paddingBottom)
        // The adapter must be a BaseItemDraggableAdapter or the cast throws. The helper is
        // attached here, but dragging is only enabled in onTagsUpdated.
        val callback = ItemDragAndSwipeCallback(adapter as BaseItemDraggableAdapter<*, *>)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(getRecyclerView())
        adapter.columnCount = spanCount
        // Each column gets an equal share of the width left after the 10 dp side padding set
        // above; for a 1080 px screen where 10 dp is 30 px and four columns, width is 255 and
        // contentWidth 229 (255 * 3.6 / 4).
        adapter.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(10f) * 2) / spanCount
        adapter.contentWidth = (adapter.width * 3.6 / 4).toInt()
        adapter.setOnItemDragListener(this)
    }
    override fun inflateViewFromParent(parent: View) {
        val moduleId = BundleBuilder.decodeTargetId(this)
        // The column count must be a numeric string or toInt throws; "0" falls back to four
        // columns.
        spanCount = BundleBuilder.decodeString(this, TAG_SHOW_COUNT).toInt()
        tagType = BundleBuilder.decodeString(this, TAG_TYPE)
        if (spanCount == 0) {
            spanCount = 4
        }
        // Set before the super call so that the presenter's module id and the values read by the
        // lazy adapter and getLayoutManager are in place first.
        getPresenter().setModuleId(moduleId)
        super.inflateViewFromParent(parent)
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        println(pos)
    }

    override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
        println(from)
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        println(pos)
    }

    override fun openTagContent(tagInfo: TagInfo, isAdd: Boolean) {
        // Second- and third-level tags do not open the tag content page
        if (tagInfo.level != "2" && tagInfo.level != "3") {
            ARouter.getInstance()
                    .build("/old/activity/tagcontent")
                    .withString("tagId", tagInfo.tagId)
                    .withString("moduleId", getPresenter().mId)
                    .withString("tagName", tagInfo.tagName)
                    .withInt("type", 1)
                    .withBoolean("isAdd",isAdd)
                    .navigation()
        }
    }

    override fun onBackPressed() {
        // In edit mode, back asks for confirmation; confirming finishes without saving the new
        // order.
        if (!adapter.isEditMode()) {
            super.onBackPressed()
        } else {
            val info = DialogInfo()
            info.setMessage(getString(R.string.tag_un_save))
            info.setTitle(getString(R.string.tip))
            DialogUtils.showDialog(this, info, object : IDialogClick() {
                override fun onConfirm() {
                    finish()
                }
            })
        }
    }

    override fun onTagsUpdated(tools: MutableList<TagSectionEntity>) {
        // A call while editing saves the current list; otherwise it enters edit mode, since
        // setEdit(!isEditMode()) here always gives true, and turns on dragging.
        if (adapter.isEditMode()) {
            getPresenter().saveTools(tools)
            return
        }
        adapter.setEdit(!adapter.isEditMode())
        adapter.enableDragItem(itemTouchHelper!!)
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTagAddSuccess(t: TagAddEvent) {
        // Each non-header entry with the event's tag id is moved to the top, and the whole adapter
        // list is saved in edit mode, so onSaveSuccess toggles edit mode back off.
        adapter.data.forEach {
            if (!it.isHeader && it.t.tagId == t.tagId) {
                adapter.moveToTop(it)
                adapter.setEdit(true)
                getPresenter().saveTools(adapter.data)
            }
        }
    }

    override fun reloadTags() {
        getPresenter().loadAllTags()
    }

    override fun onSaveSuccess() {
        // Toggles rather than sets, so it expects edit mode to be on, as both save paths above
        // arrange.
        adapter.setEdit(!adapter.isEditMode())
        adapter.disableDragItem()
        adapter.notifyDataSetChanged()
        EventProxy.post(TagSaveEvent(""))
    }

    override fun onViewClick(v: View) {
        // No view clicks to handle on this screen
    }

    companion object DataStoreKey {

        private const val TAG_TYPE = "tag_type"

        private const val TAG_SHOW_COUNT = "tag_show_count"

        /**
         * The show count string becomes the column count, and tag type "1" selects the text
         * layout.
         */
        fun launch(context: Context
                   , moduleId: String
                   , title: String
                   , showCount: String
                   , tagType:String) {
            BundleBuilder.create().putTargetId(moduleId)
                    .putTitle(title)
                    .putString(TAG_SHOW_COUNT, showCount)
                    .putString(TAG_TYPE, tagType)
                    .finishAndSend(context, AllTagsActivity::class.java)
        }

    }
}
