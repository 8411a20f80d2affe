/*
 * Network calls for a game's featured page. loadEssence and loadBlockMore share one request code.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.BlockMoreQuery
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 游戏精选：模块列表(GoodChooseEntity)以 -16777216 交回，换一换的内容(HotDiscussionBean)以 256 交回，
 * 模块的更多内容以 -16777216 交回
 */
class EssenceChooseModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadEssence(gameId: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getEssenceBlocks(gameId)).requestCode(-16777216).request()
    }

    fun requestEssenceList(gameId: String, type: String) {
        // Uses its own code, 256, so the presenter can tell change results from the module lists.
        NetRequest.newRequest().bindModel(this).observable(getApiService().changeEssenceList(gameId, type)).requestCode(256).request()
    }

    fun loadBlockMore(query: BlockMoreQuery) {
        // Same code as loadEssence, so both results come back on one path.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getBlockMore(query)).requestCode(-16777216).request()
    }
}
