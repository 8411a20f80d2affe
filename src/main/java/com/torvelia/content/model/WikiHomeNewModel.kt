/*
 * Requests either a game's wiki home or its strategy home with the same query. Both results arrive
 * under -16777216, so the receiver cannot tell by code which one was asked for.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.GamingGiliQuery
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 游戏的维基(默认)或攻略首页：obj 为 WikiDataWrapper，以 -16777216 交回
 */
class WikiHomeNewModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestDefaultData(query: GamingGiliQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getWikiHome(query)).requestCode(-16777216).request()
    }

    fun requestAlternateData(query: GamingGiliQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getStrategyHome(query)).requestCode(-16777216).request()
    }
}
