/*
 * Shows the browsing-history list with pull-to-refresh off and an edit mode for deleting records.
 * HistoryRecordAdapter keeps edit mode and the selection, the presenter performs deletions, and
 * the IHistoryRecordView methods here update the toolbar text, the bottom bar of select-all/clear
 * and delete buttons, and the list padding. Every deletion passes through a confirmation dialog
 * first.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.MenuItem
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.getColor
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.jihe.ucenter.adapter.HistoryRecordAdapter
import com.torvelia.jihe.ucenter.presenter.HistoryRecordPresenter
import com.torvelia.jihe.ucenter.view.IHistoryRecordView

import jihe.jwhd.com.ucenter.R

import kotlinx.android.synthetic.main.activity_history_record.*

/**
 * 浏览历史记录页面
 *
 */
@Route(path = "/ucenter/activity/history_record")
@Presenter(HistoryRecordPresenter::class)
class HistoryRecordActivity : JBaseRefreshActivity<IHistoryRecordView, HistoryRecordPresenter>(), IHistoryRecordView {

    override fun isRefreshEnabled(): Boolean = false

    override fun onViewClick(v: View) {
        when (v.id) {
            // With isAllSelected returning false, this asks for confirmation and then has the
            // presenter clear every record.
            R.id.tv_history_all -> {
                if (isAllSelected()) getHistoryAdapter().toggleSelectAll()
                else DialogUtils.showDialog(this, DialogInfo("是否删除所有记录？"), object : IDialogClick() {
                    override fun onConfirm() {
                        presenter.clearRecords()
                    }

                })
            }
            // The dialog shows the adapter's selected count, and on confirm the selected log ids
            // are read from the adapter again.
            R.id.tv_history_delete -> {
                DialogUtils.showDialog(this, DialogInfo("是否删除这${getHistoryAdapter().getSelectedCount()}条记录？"), object : IDialogClick() {
                    override fun onConfirm() {
                        presenter.deleteRecords(getHistoryAdapter().getSelectedLogIds())
                    }
                })
            }
        }
    }

    override fun bindListeners() {
        tv_history_all.setOnClickListener(this@HistoryRecordActivity)
        tv_history_delete.setOnClickListener(this@HistoryRecordActivity)
    }

    override fun onMenuItem(menuItem: MenuItem) {
        getHistoryAdapter().toggleEditMode()
    }

    // The toolbar menu starts hidden and is shown again through setBottomBarVisible.
    override fun initView() {
        getToolBar().setRightText("编辑")
        getToolBar().setRightTextColor(getColor(this, R.color.blue_0e8feb))
        getToolBar().setMenuVisible(false)
        getContentView().setBackgroundColor(getColor(this, R.color.gray_f8f8f8))
    }

    override fun hasToolBar(): Boolean = true

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("你还没有看过攻略")
    }

    override fun getLayoutId(): Int = R.layout.activity_history_record

    override fun getRecyclerAdapter(): BaseQuickAdapter<*, out BaseViewHolder>
        = getHistoryAdapter()

    // getHistoryAdapter casts to HistoryRecordAdapter, which holds because of this.
    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return HistoryRecordAdapter(this)
    }

    fun getHistoryAdapter(): HistoryRecordAdapter {
        // This must read super.getRecyclerAdapter, because the override calls this method and
        // would recurse. The cast holds because createAdapter builds a
        // HistoryRecordAdapter.
        return super.getRecyclerAdapter() as HistoryRecordAdapter
    }

    override fun isLoadMoreEnabled(): Boolean = super.isLoadMoreEnabled() && !getHistoryAdapter().isInEditMode() || !isAllSelected()

    // translationY 0 brings the bottom bar into view, while its own height pushes it just below;
    // in edit mode the list gets bottom padding of the bar's height so the last rows can scroll
    // above it.
    override fun setEditMode(mode: Boolean) {
        getToolBar().setRightText(if (mode) "取消" else "编辑")
        ly_history_bottom.animate().translationY(if (mode) 0F else ly_history_bottom.height.toFloat())
                .setDuration(200)
                .start()
        if (isAllSelected()) {
            getHistoryAdapter().setEnableLoadMore(!mode)
            getRefreshLayout().setEnableRefresh(!mode)
        }
        getRecyclerView().setPadding(getRecyclerView().paddingLeft, getRecyclerView().paddingTop, getRecyclerView().paddingRight, if (mode) ly_history_bottom.height else 0)
    }

    // Returns the bottom bar to its start state: label restored, not selected, delete disabled.
    override fun reset() {
        tv_history_all.text = if (isAllSelected()) "全选" else "一键清空"
        tv_history_all.isSelected = false
        tv_history_delete.isEnabled = false
    }

    override fun isEditMode(): Boolean = tv_history_all.isSelected

    // The label reads "全不选" while everything is selected and "全选" otherwise.
    override fun setSelectAll(selectAll: Boolean) {
        tv_history_all.isSelected = selectAll
        tv_history_all.text = if (selectAll) "全不选" else "全选"
    }

    override fun setDeleteEnabled(enabled: Boolean) {
        tv_history_delete.isEnabled = enabled
    }

    override fun setBottomBarVisible(visible: Boolean) {
        getToolBar().setMenuVisible(visible)
    }

    override fun showSelectedCount(count: Int) {
        getHistoryAdapter().deleteSelected(count)
    }

    override fun isAllSelected(): Boolean = false
}
