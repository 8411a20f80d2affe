/*
 * Fetches the QQ group list: loadGroups builds a NetRequest bound to this model from the API
 * service call for the given query, with a fixed request code.
 */
package com.torvelia.data.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.network.NetRequest

/**
 * 官方QQ群列表
 */
class QQGroupModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadGroups(query: QueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getQQGroups(query)).requestCode(-16777216).request()
    }
}
