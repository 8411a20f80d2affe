/*
 * Fetches the user's posts for the given query; the result comes back under the list code shared
 * with the other list models, so a list presenter handles it alike.
 */
package com.torvelia.jihe.ucenter.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.MyPostIndicator
import com.torvelia.network.NetRequest

/**
 * 我的帖子：obj 为发过帖子的游戏(CommunityHomeHead.gameList)，list 为帖子
 */
class MyPostModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun loadPosts(query: MyPostIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getMyPosts(query)).requestCode(-16777216).request()
    }
}
