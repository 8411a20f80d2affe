/*
 * Sends one request for content related to a search query and returns the result to the bound
 * model under request code -16777216.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.RelativeContentQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 相关内容：与搜索词相关的专题、课程
 */
class RelativeContentModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadRelativeContent(query: RelativeContentQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getRelativeContent(query)).requestCode(-16777216).request()
    }
}
