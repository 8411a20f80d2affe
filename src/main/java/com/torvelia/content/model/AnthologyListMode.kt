/*
 * Requests the list of anthologies for the filled-in query.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.AnthologyListQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 收录某篇文章的文集列表（AnthologyListItemBean），以 -16777216 交回
 */
class AnthologyListMode(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * One request per call, with the query passed through as it is.
     */
    fun loadAnthologyList(query: AnthologyListQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getAnthologyList(query)).requestCode(-16777216).request()
    }
}
