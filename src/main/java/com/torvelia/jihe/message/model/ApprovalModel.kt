/*
 * Requests one page of the approval list for the given query indicator and tags the reply with the
 * list request code -16777216, which the bound presenter switches on.
 */
package com.torvelia.jihe.message.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.ApprovalQueryIndicator
import com.torvelia.network.NetRequest

class ApprovalModel(dispose: IModelPresenterBridge) : JBaseModel(dispose) {

    /**
     * 获取审批列表
     */
    fun queryApprovals(query: ApprovalQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getApprovalList(query)).requestCode(-16777216).request()
    }
}
