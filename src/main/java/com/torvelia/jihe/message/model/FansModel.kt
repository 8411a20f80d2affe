/*
 * Fetches one page of the fans list for the given query indicator and tags the reply with the list
 * request code -16777216.
 */
package com.torvelia.jihe.message.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.FansQueryIndicator
import com.torvelia.network.NetRequest

class FansModel(dispose: IModelPresenterBridge) : JBaseModel(dispose) {

    /**
     * 获取粉丝列表
     */
    fun queryFans(query: FansQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getFansList(query)).requestCode(-16777216).request()
    }
}
