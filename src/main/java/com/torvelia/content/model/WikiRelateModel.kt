/*
 * Sends wiki module requests bound to this model. Each method uses a fixed request code, and the
 * isWiki flag goes to the server as 1 or 0.
 */
package com.torvelia.content.model

import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.GamingGiliQuery
import com.torvelia.base.indicator.WikiListQuery
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

/**
 * 维基模块：模块的文章列表(-16777216)，首页(1)，模块条目的取得(3)与排序保存(4，交回保存的条目 JSON)
 */
class WikiRelateModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * Starts true. fetchWikiList shows loading only while both this field and its argument are
     * true, so setFirstLoad(false) keeps later loads quiet.
     */
    private var firstLoad = true

    fun setLoadingState(loading: Boolean) {
        setShowLoading(loading)
    }

    fun setFirstLoad(firstLoad: Boolean) {
        this.firstLoad = firstLoad
    }

    fun requestWikiList(isWiki: Boolean, query: WikiListQuery) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getWikiModuleArticles(if (isWiki) 1 else 0, query)).requestCode(-16777216).request()
    }

    fun fetchWikiList(firstLoad: Boolean, query: WikiListQuery) {
        setShowLoading(firstLoad && this.firstLoad)
        // Only the page size is taken from the list query; the game id is read from
        // SharedPreferences under "game_id".
        val home = GamingGiliQuery()
        home.game_id = SPUtils.getInstance().getString("game_id")
        home.sizePerPage = query.sizePerPage
        NetRequest.newRequest().bindModel(this).observable(getApiService().getWikiHome(home)).requestCode(1).request()
    }

    fun fetchModules(isWiki: Boolean, mid: String, type: String) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getWikiModules(if (isWiki) 1 else 0, mid, type)).requestCode(3).request()
    }

    fun saveModules(isWiki: Boolean, mid: String, sort: String, keepData: String) {
        // keepData is not sent to the server; it rides on the request as extra and comes back with
        // the code 4 result.
        NetRequest.newRequest().bindModel(this).observable(getApiService().saveWikiModules(if (isWiki) 1 else 0, mid, sort)).requestCode(4).extra(keepData).request()
    }
}
