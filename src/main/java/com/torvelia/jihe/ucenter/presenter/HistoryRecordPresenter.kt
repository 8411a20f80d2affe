/*
 * Loads the paged browsing history through UserModel and deletes or clears records. A count from
 * an empty-data callback is forwarded to the view, and errors are shown as toasts except for code
 * -16777216.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.IHistoryRecordView

/**
 * 浏览历史
 */
class HistoryRecordPresenter : JBaseRefreshPresenter<IHistoryRecordView>() {
    override fun onQuery(query: QueryIndicator) {
        obtainUserModel().also {
            // Paging queries run without the loading indicator, unlike deletions.
            it.setShowLoading(false)
            it.loadHistoryRecords(query)
        }
    }

    private fun obtainUserModel(): UserModel {
        return getModel(UserModel::class.java)
    }

    fun deleteRecords(ids: String, type: Int = 0) {
        // Wrapped in a view action so the deletion runs only while a view is attached, and that
        // view's context must be non-null.
        ifViewAttached(object : MvpBasePresenter.ViewAction<IHistoryRecordView> {
            override fun run(view: IHistoryRecordView) {
                obtainUserModel().also {
                    it.attachContext(view.getContext()!!)
                    it.setShowLoading(true)
                    it.deleteHistoryRecords(ids, type)
                }
            }
        })
    }

    fun clearRecords() {
        // Clearing sends empty ids with type 3.
        deleteRecords("", 3)
    }

    override fun sendEmptyData(code: Int, d: Any?) {
        when (code) {
            4132 -> ifViewAttached(EmptyCountAction(d))
        }
    }

    override fun sendErrorInfo(code: Int, message: String?) {
        if (code != -16777216) {
            showToast(message)
        }
    }
}
