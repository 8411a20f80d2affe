/*
 * Fetches the user's creations for the given query; the result comes back under the list code
 * shared with the other list models, so a list presenter handles it alike.
 */
package com.torvelia.jihe.ucenter.model

import com.torvelia.base.MyWriteQueryIndicator
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 我的创作：obj 为作品所属游戏(GameModel)，list 为文章
 */
class MyCreationModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadCreations(query: MyWriteQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getMyCreations(query)).requestCode(-16777216).request()
    }
}
