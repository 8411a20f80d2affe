/*
 * Network calls for the favorites screen. Article and post lists share one request code, so the
 * presenter has to know which one it asked for.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.FavQueryIndicator
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 我的收藏：type 0 为文章，2 为帖子。列表以 -16777216 交回，收藏所属的游戏列表以 1
 */
class MyFavoritesModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * 收藏的文章
     */
    fun queryFavorites(query: FavQueryIndicator) {
        // Same code as getFavoriteList; only the endpoint differs.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getFavoriteArticles(query)).requestCode(-16777216).request()
    }

    /**
     * 收藏的帖子
     */
    fun getFavoriteList(query: FavQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getFavoritePosts(query)).requestCode(-16777216).request()
    }

    /**
     * 重新取收藏所属的游戏
     */
    fun reloadFavorites(type: Int) {
        // The result comes back with code 1, apart from the list results.
        NetRequest.newRequest().bindModel(this).observable(getApiService().getFavoriteGames(type)).requestCode(1).request()
    }

    /**
     * Only forwards to reloadFavorites, so it sends the same request with the same code.
     */
    fun refreshList(type: Int) = reloadFavorites(type)
}
