package com.torvelia.jihe.message.presenter

import android.content.Context
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.NotifyQueryIndicator
import com.torvelia.jihe.message.model.SystemNotifyModel
import com.torvelia.jihe.message.view.ISystemNotifyView

/**
 * 系统消息通知
 */
class SystemNotifyPresenter : JBaseRefreshPresenter<ISystemNotifyView>() {
    private val notifyQuery = NotifyQueryIndicator()
    /**
     * This always returns the single notifyQuery instance, so state the view sets on it persists
     * between queries.
     */
    override fun getQueryIndicator() = getNotifyQuery()

    fun getNotifyQuery() = notifyQuery


    /**
     * 查询系统通知
     */
    override fun onQuery(query: QueryIndicator) {
        // Only a NotifyQueryIndicator starts a request. Other types are ignored.
        when (query) {
            is NotifyQueryIndicator -> {
                getSystemNotifyModel().querySystemNotify(query)
            }
        }
    }

    private fun getSystemNotifyModel(): SystemNotifyModel = getModel(SystemNotifyModel::class.java)

    fun deleteNotice(context: Context, noticeId: String) {
        getSystemNotifyModel().removePushNotice(noticeId)
    }

    /**
     * Base empty handling runs first, and then for type 1 the view is still asked to show the
     * notify list.
     */
    override fun sendEmptyData(type: Int) {
        super.sendEmptyData(type)
        when (type) {
            //空数据
            1 -> {
                ifViewAttached {
                    it.showNotifyList()
                }
            }
        }
    }
}
