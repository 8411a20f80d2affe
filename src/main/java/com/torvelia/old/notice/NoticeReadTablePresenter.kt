/*
 * Loads notice pages and marks notices read through UserModel. onQuery forwards each page query,
 * and sendRootData reloads from the first page when data with id 4112 arrives.
 */
package com.torvelia.old.notice

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.NoticeInfo
import com.torvelia.data.model.user.UserModel
import com.torvelia.network.bean.RootWrapper

class NoticeReadTablePresenter : JBaseRefreshPresenter<INoticeReadTableView>() {
    override fun onQuery(query: QueryIndicator) {
        getUserModel().queryNoticeList(query)
    }

    private fun getUserModel(): UserModel = getModel(UserModel::class.java)

    fun markRead(info: NoticeInfo) {
        getUserModel().markNoticeRead(info)
    }

    /**
     * super runs first, so the base presenter's handling happens before any reload.
     */
    override fun sendRootData(dataId: Int, d: RootWrapper<*, *>) {
        super.sendRootData(dataId, d)
        when (dataId) {
            4112 -> this.loadFirstPage()
        }
    }

}
