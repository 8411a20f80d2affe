/*
 * Holds the search state for one presenter and issues the paged search request. setSearchWord
 * marks a reload only when the word differs from the stored one. fetchPage picks the endpoint from
 * searchType and then clears that mark.
 */
package com.torvelia.old.search

import com.blankj.utilcode.util.StringUtils
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.model.JBaseModel
import com.torvelia.network.NetRequest

class StrategySearchModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    val resultCode = 325

    private var needsReload = false

    var searchType: SearchType = SearchType.STRATEGY

    fun needsReload() = needsReload

    private var tagId: String? = null

    private var categoryName: String? = null


    /**
     * 搜索字符相关
     */
    private var searchWord: String? = null
    fun setSearchWord(word: String) {
        // A null stored word or a different word sets needsReload; passing the same word again
        // leaves the flag as it was.
        if (searchWord == null || !word.contentEquals(searchWord)) {
            needsReload = true
            searchWord = word
        }
    }

    fun fetchPage(query: QueryIndicator) {
        // No request is made until a keyword has been set, and needsReload stays unchanged in that
        // case.
        if (searchWord == null)
            return
        // This request code matches the code that the presenter's sendRootData checks when it
        // pulls the keyword list out of the response.
        setRequestCode(-16777216)
        if (searchType == SearchType.STRATEGY) {
            if (!StringUtils.isEmpty(tagId)) {
                NetRequest.newRequest()
                    .bindModel(this@StrategySearchModel)
                    .observable(getApiService().searchArticles(searchWord!!, tagId = tagId!!, page = query.requestPage))
                    .request()
            } else if (!StringUtils.isEmpty(categoryName)) {
                NetRequest.newRequest()
                    .bindModel(this@StrategySearchModel)
                    .observable(getApiService().searchArticles(searchWord!!, category = categoryName!!, page = query.requestPage))
                    .request()
            } else {
                NetRequest.newRequest()
                    .bindModel(this@StrategySearchModel)
                    .observable(getApiService().searchArticles(searchWord!!, page = query.requestPage))
                    .request()
            }
        } else {
            NetRequest.newRequest()
                .bindModel(this@StrategySearchModel)
                .observable(getApiService().searchTools(searchWord!!, page = query.requestPage))
                .request()
        }
        // The flag is cleared as soon as the request is started, not when it succeeds, so
        // reloadIfNeeded does not repeat a fetch that failed.
        needsReload = false
    }
}
