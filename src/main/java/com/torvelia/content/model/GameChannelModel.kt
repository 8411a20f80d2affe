/*
 * Network calls for the game channel screen, each with its own code: 1 for the list, 2 for saving
 * and 3 for unfollowing.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 游戏频道：频道分组列表(我的频道、趋于主流、按首字母的全部游戏)，保存我的频道，取消关注
 */
class GameChannelModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadChannels() {
        // Takes no parameters; the result comes back with code 1.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getGameChannels()).requestCode(1).request()
    }

    /**
     * 保存我的频道：gameIds 为逗号分隔的游戏id，顺序即排序
     */
    fun saveMyChannels(gameIds: String) {
        // The order of the ids in the string is passed on unchanged.
        NetRequest.newRequest().bindModel(this).observable(getApiService().sortGames(gameIds)).requestCode(2).request()
    }

    /**
     * type 为 "1" 时取消关注 gameIds 中的游戏，gameIds 为空时取消全部
     */
    fun changeFollowState(gameIds: String, type: String) {
        // The result comes back with code 3, whatever the type.
        NetRequest.newRequest().bindModel(this).observable(getApiService().followGames(gameIds, type)).requestCode(3).request()
    }
}
