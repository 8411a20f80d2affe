/*
 * Asks the API for a game's editor news with the given query and hands the result to the bound
 * model under request code -16777216.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.GameLartQuery
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 游戏编辑推荐：obj 为游戏，list 为推荐内容(RecomContentEntity)，以 -16777216 交回
 */
class NewsModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun load(query: GameLartQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getGameNews(query)).requestCode(-16777216).request()
    }
}
