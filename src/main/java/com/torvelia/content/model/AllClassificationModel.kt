/*
 * Requests one game's categories and the selected category's content, using the filled-in
 * RecateQuery.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.RecateQuery
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 游戏的分类：obj 为分类及文集、文章数(BlockObjEntity)，list 为所选分类的内容，以 -16777216 交回
 */
class AllClassificationModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * Each call sends one request; the result comes back through the bridge under the request
     * code.
     */
    fun loadClassification(query: RecateQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getClassification(query)).requestCode(-16777216).request()
    }
}
