/*
 * Shows the signed-in user's topics in a refreshable list that has an edit mode for deleting one
 * topic or several. The toolbar's right menu item switches TopicAdapter in and out of edit mode
 * and shows or hides the bottom bar. Clicks on the bottom bar open confirmation dialogs that call
 * MyTopicPresenter. The presenter answers through the ITopicView callbacks, which remove rows,
 * recolor the delete button and switch to the empty layout once the list runs out. mIsEmptyView is
 * set by showLoading and cleared by hideLoading, and blocks edit toggling while the empty layout
 * is up.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.MenuItem
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.getColor
import com.torvelia.base.navigateByPath
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.MyTopicEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.SpecialQueryIndicator
import com.torvelia.jihe.ucenter.adapter.TopicAdapter
import com.torvelia.jihe.ucenter.presenter.MyTopicPresenter
import com.torvelia.jihe.ucenter.view.ITopicView

import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.activity_my_topic.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *@desc   : 功能描述:我的话题
 */

@Adapter(TopicAdapter::class)
@Presenter(MyTopicPresenter::class)
@Route(path = "/ucenter/my/topic/activity")
class MyTopicActivity : JBaseRefreshActivity<ITopicView, MyTopicPresenter>(), ITopicView {

    /**
     * True while the empty layout is shown; onMenuItem does nothing then, so edit mode cannot be
     * entered on an empty list.
     */
    private var mIsEmptyView: Boolean = false
    override fun getQueryIndicator(): QueryIndicator {
        return getSpecialIndicator()
    }

    /**
     * Casts the base class's indicator to SpecialQueryIndicator, so both this and
     * getQueryIndicator throw ClassCastException if the base supplies any other indicator type.
     */
    fun getSpecialIndicator(): SpecialQueryIndicator{
        return super.getQueryIndicator() as SpecialQueryIndicator
    }


    override fun onBeforeInit() {
        // Stores the logged-in uid in the indicator before initialization, so the indicator
        // returned by getQueryIndicator carries it from then on.
        getSpecialIndicator().uid = UserInfoMgr.instance.uid
    }

    override fun initView() {
        super.initView()
        initTitleBar()
        global_refresh_view.setFromP(-1)
    }

    override fun afterInit() {
        super.afterInit()
        // Registers this activity as listener for the four action views whose clicks are handled
        // in onViewClick.
        tv_history_all.setOnClickListener(this)
        tv_history_delete.setOnClickListener(this)
        layout_create_topic.setOnClickListener(this)
        layout_create.setOnClickListener(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_topic
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hasToolBar() = true

    private fun initTitleBar() {
        getToolBar().setRightText("编辑")
        getToolBar().setRightTextColor(getColor(this, R.color.color_0e8feb))
    }

    override fun onMenuItem(menuItem: MenuItem) {
        super.onMenuItem(menuItem)
        // editMode is read before toggling: false enters edit mode (bottom bar shown, swipe menu
        // closed, right text becomes the cancel label), true leaves it and deselects every row.
        if (!mIsEmptyView) {
            val topicAdapter = getRecyclerAdapter() as TopicAdapter
            val editMode = topicAdapter.isEditMode

            //! 切换编辑模式
            if (!editMode) {
                ly_history_bottom.visibility = View.VISIBLE
                getToolBar().setRightText("取消")
                global_refresh_view.closeMenu()
                global_refresh_view.setIsEdit(true)
            } else {
                ly_history_bottom.visibility = View.GONE
                getToolBar().setRightText("编辑")
                global_refresh_view.setIsEdit(false)
                topicAdapter.deselectAll()
            }
            //! 切换模式后清空勾选数据
            topicAdapter.clearSelected()
            //! 更新状态
            topicAdapter.setEdit(!editMode)
            //! 更新删除按钮颜色
            updateDeleteButtonColor()
            //! 重绘整个适配器
            topicAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Every read goes through the getRecyclerAdapter override, which attaches the delete/select
     * listener to the adapter again on each access.
     */
    val topicAdapter: TopicAdapter
        get() = getRecyclerAdapter() as TopicAdapter

    override fun getDefaultBackgroundColor(): Int {
        return getColor(this, R.color.white)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // Confirming calls presenter.loadDefaultTopics and does not depend on any selection.
            R.id.tv_history_all -> DialogUtils.showDialog(this, DialogInfo("是否删除所有记录？"), object : IDialogClick() {
                override fun onConfirm() {
                    presenter.loadDefaultTopics()
                }
            })
            R.id.tv_history_delete ->
                if (topicAdapter.selectedCount > 0)
                    DialogUtils.showDialog(this, DialogInfo("是否删除这" + topicAdapter.selectedCount + "条记录？"),
                            object : IDialogClick() {
                                override fun onConfirm() {
                                    presenter.deleteTopics(topicAdapter.selectedCourseIds)
                                }
                            })
            // Both create entries navigate only outside edit mode, so taps while rows are being
            // selected are ignored.
            R.id.layout_create_topic,
            R.id.layout_create ->
                if (!topicAdapter.isEditMode) navigateByPath("/ucenter/create/topic/activity")

        }
    }

    override fun getRecyclerAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        // Casts the base adapter to TopicAdapter and attaches a listener. A row's delete button
        // deletes only that msgId, and a selection change recolors tv_history_delete: lighter
        // color_7bc2f4 when nothing is selected, color_0e8feb otherwise.
        val adapter = super.getRecyclerAdapter() as TopicAdapter
        adapter.setOnDeleteClickListener(object : TopicAdapter.OnDeleteClickLister {
            override fun onItemDelete(view: View, position: Int, msgId: String) {
                presenter.deleteTopics(msgId)
            }

            override fun onItemSelect(view: View, position: Int, msgId: String) {
                if (topicAdapter.selectedCount == 0) {
                    tv_history_delete.setTextColor(getColor(this@MyTopicActivity, R.color.color_7bc2f4))
                } else {
                    tv_history_delete.setTextColor(getColor(this@MyTopicActivity, R.color.color_0e8feb))
                }

            }
        })
        return adapter
    }

    /**
     * Same color rule as onItemSelect, applied after toggles and removals that can change the
     * selection count.
     */
    fun updateDeleteButtonColor() {
        if (topicAdapter.selectedCount == 0) {
            tv_history_delete.setTextColor(getColor(this, R.color.color_7bc2f4))
        } else {
            tv_history_delete.setTextColor(getColor(this, R.color.color_0e8feb))
        }
    }

    override fun showLoading() {
        // Acts only when the adapter holds no rows: it shows the empty layout, blanks the right
        // text, sets mIsEmptyView and hides the create entry and both divider lines.
        if (topicAdapter.dataSize <= 0) {
            empty_view.visibility = View.VISIBLE
            getToolBar().setRightText(" ")
            mIsEmptyView = true
            layout_create_topic.visibility = View.GONE
            line1.visibility = View.GONE
            line2.visibility = View.GONE
        }
    }

    override fun hideLoading() {
        empty_view.visibility = View.GONE
        mIsEmptyView = false
        // Still in edit mode, the selection is wiped and the delete button recolored while the
        // cancel label stays; otherwise the edit label is restored.
        if (topicAdapter.isEditMode) {
            getToolBar().setRightText("取消")
            topicAdapter.clearSelected()
            topicAdapter.deselectAll()
            updateDeleteButtonColor()
        } else {
            getToolBar().setRightText("编辑")
        }
        layout_create_topic.visibility = View.VISIBLE
        line1.visibility = View.VISIBLE
        line2.visibility = View.VISIBLE
    }

    override fun updateReplyCount(position: Int) {
        // If a pending item exists it is removed and the swipe menu closed; otherwise rows are
        // removed by position through removeItemsByType.
        if (topicAdapter.hasPending()) {
            topicAdapter.removePendingItem()
            if (topicAdapter.selectedCount == 0) {
                updateDeleteButtonColor()
            }
            global_refresh_view.closeMenu()
        } else {
            topicAdapter.removeItemsByType(position)
        }
        // Once the last row is gone, the empty layout is shown and edit mode is left directly,
        // without the toolbar toggle, and the bottom bar is hidden.
        if (getRecyclerAdapter().data.size == 0) {
            showLoading()
            ly_history_bottom.visibility = View.GONE
            topicAdapter.setEdit(false)
        }
    }

    override fun updateLikeCount(position: Int) {
        // Only clears the pending marker; position is not used.
        if (topicAdapter.hasPending()) {
            topicAdapter.clearPending()
        }
    }

    /**
     * 刷新我的话题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMyTopicChange(d: MyTopicEvent) {
        // Any posted MyTopicEvent triggers a refresh; the event's content is never read.
        presenter.refreshTopics()
    }

}
