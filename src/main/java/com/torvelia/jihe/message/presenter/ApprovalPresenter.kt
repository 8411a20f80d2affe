/*
 * Drives the approval list screen: the refresh base class calls onQuery with this presenter's
 * single indicator, and onQuery forwards it to ApprovalModel.
 */
package com.torvelia.jihe.message.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.ApprovalQueryIndicator
import com.torvelia.jihe.message.model.ApprovalModel
import com.torvelia.jihe.message.view.IApprovalView

class ApprovalPresenter : JBaseRefreshPresenter<IApprovalView>() {

    private val query = ApprovalQueryIndicator()


    override fun getQueryIndicator(): ApprovalQueryIndicator = query

    /**
     * Any indicator that is not an ApprovalQueryIndicator is ignored, and no request is made for
     * it.
     */
    override fun onQuery(query: QueryIndicator) {
        when (query) {
            is ApprovalQueryIndicator -> approvalModel.queryApprovals(query)
        }
    }


    private val approvalModel: ApprovalModel
        get() = getModel(ApprovalModel::class.java)
}
