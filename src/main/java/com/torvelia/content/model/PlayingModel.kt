/*
 * Sends three game-home requests bound to this model, told apart only by request code: game info
 * under 1, the tool index under -16777216, and follow changes under 2.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 在玩游戏首页：游戏信息、轮播图与各tab是否显示
 */
class PlayingModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun requestGameInfo(gameId: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getGameInfo(gameId)).requestCode(1).request()
    }

    /**
     * 游戏工具首页：obj 为 GameIndexEntity，以 -16777216 交回
     */
    fun requestGameIndex(gameId: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getGameIndex(gameId)).requestCode(-16777216).request()
    }

    /**
     * 关注("1")或取消关注("0")游戏
     */
    fun updateGameFollow(gameId: String, isFollow: String) {
        // isFollow goes to the server exactly as given; nothing here checks that it is "1" or "0".
        NetRequest.newRequest().bindModel(this).observable(getApiService().updateGameFollow(gameId, isFollow)).requestCode(2).request()
    }
}
