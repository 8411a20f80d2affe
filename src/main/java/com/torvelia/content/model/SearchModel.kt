/*
 * Builds search requests bound to this model; which API is called depends on the method and, in
 * searchRelative, on the query's search_type.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.SearchQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 搜索：热搜词以 1 交回(列表)；综合搜索、分类搜索与社区搜索以 -16777216 交回
 */
class SearchModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    fun getHotGame(hotId: String, gameId: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getHotSearch(hotId, gameId)).requestCode(1).request()
    }

    /**
     * Sends the same request as getHotGame, with the game id fixed to "0".
     */
    fun requestHotSearch(hotId: String) {
        getHotGame(hotId, "0")
    }

    /**
     * obj 为头部(SearchAllHeaderInfo)，list 为搜到的内容(SearchRelativeContent)
     */
    fun searchAll(query: SearchQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().searchAll(query)).requestCode(-16777216).request()
    }

    /**
     * 列表条目随 search_type：1 游戏，2 工具，4 用户，7 文章，9 课程，其余为帖子
     */
    fun searchRelative(query: SearchQueryIndicator) {
        val api = getApiService()
        // Example: search_type 3 matches no branch and falls through to searchPosts, as do 6 and
        // any other value outside 1, 2, 4, 7 and 9.
        val observable = when (query.search_type) {
            1 -> api.searchGames(query)
            2 -> api.searchTools(query)
            4 -> api.searchUsers(query)
            7 -> api.searchArticles(query)
            9 -> api.searchCourses(query)
            else -> api.searchPosts(query)
        }
        NetRequest.newRequest().bindModel(this).observable(observable).requestCode(-16777216).request()
    }

    /**
     * 社区搜索帖子
     */
    fun requestSearch(query: SearchQueryIndicator) {
        // This writes 6 into the caller's query object, so a later searchRelative with the same
        // query also goes to searchPosts.
        query.search_type = 6
        NetRequest.newRequest().bindModel(this).observable(getApiService().searchPosts(query)).requestCode(-16777216).request()
    }
}
