/*
 * Sends one tag-detail request built from the given query and hands the result to the bound model
 * under request code -16777216.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.TagDetailQuery
import com.torvelia.network.NetRequest

class TagDetailModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {
    // the request code is matched again in TagDetailPresenter.sendRootData
    fun requestTagDetail(query: TagDetailQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getGameTagDetail(query)).requestCode(-16777216).request()
    }
}
