/*
 * Connects a QQ group list to the shared refresh presenter. getQueryIndicator always returns the
 * same QQGroupQueryIndicator, and onQuery passes a QQGroupQueryIndicator to
 * QQGroupModel.loadGroups.
 */
package com.torvelia.jihe.ucenter.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.QQGroupModel
import com.torvelia.data.model.bean.QQGroupQueryIndicator
import com.torvelia.jihe.ucenter.view.IJoinQQView

class JoinQQPresenter : JBaseRefreshPresenter<IJoinQQView>() {

    private val queryIndicator2 = QQGroupQueryIndicator()
    private val qqGroupModel = getModel(QQGroupModel::class.java)

    override fun getQueryIndicator(): QueryIndicator {
        return getQueryIndicator2()
    }

    override fun onQuery(query: QueryIndicator) {
        // Indicators of any other type are ignored, so no request is made for them.
        if (query is QQGroupQueryIndicator) {
            qqGroupModel.loadGroups(query)
        }
    }

    fun getQueryIndicator2(): QQGroupQueryIndicator {
        return queryIndicator2
    }

}
