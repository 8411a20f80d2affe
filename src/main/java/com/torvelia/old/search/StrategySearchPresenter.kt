/*
 * Drives one search list. It forwards the keyword and search type to its model and starts fetches
 * through onQuery, sending a matching analytics event each time. It inspects raw responses by
 * request code. A resultCode response yields an event id to save, and a fetch response yields the
 * keyword list pushed to the view for highlighting. The hosting fragments read and clear
 * firstLoad.
 */
package com.torvelia.old.search

import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.network.bean.RootWrapper
import com.torvelia.vendor.UmengStatisticsMgr

class StrategySearchPresenter : JBaseRefreshPresenter<ISearchDetailView>() {

    private val model by lazy { getModel(StrategySearchModel::class.java) }

    override fun sendRootData(i: Int, d: RootWrapper<*, *>) {
        super.sendRootData(i, d)
        if (i == model.resultCode) {
            // A null object skips the save; Gson's toString on the element keeps JSON quoting, so
            // a string id is stored with its quotes.
            val map = d.data.obj as JsonObject?
            if (map != null) {
                val eventId = map.get("event_id").toString()
                UserSearchEventOperator.saveEventId(eventId)
            }
        }
        if (i == -16777216) {
            val map = d.data.obj as LinkedTreeMap<*, *>?
            if (map != null) {
                // Only the first value of the map is read, and it is cast to a list of strings; an
                // empty map throws here.
                val list = map.values.toList()
                @Suppress("UNCHECKED_CAST")
                val tagList = list[0] as ArrayList<String>
                // The view is updated only while it is still attached, and the list is copied
                // element by element into a new array before showKeywords.
                ifViewAttached(object : MvpBasePresenter.ViewAction<ISearchDetailView> {
                    override fun run(view: ISearchDetailView) {
                        val words = Array(tagList.size) { "" }
                        tagList.forEachIndexed { index, any ->
                            words[index] = any as String
                        }
                        view.showKeywords(words)
                    }
                })
            }
        }
    }

    fun setSearchWord(word: String) {
        model.setSearchWord(word)
    }

    fun setSearchType(searchType: SearchType) {
        model.searchType = searchType
    }

    fun reloadIfNeeded() {
        if (model.needsReload())
            loadFirstPage()
    }

    override fun onQuery(query: QueryIndicator) {
        model.fetchPage(query)
        // The event follows the type set by the fragment's onRefreshData and is sent even when
        // fetchPage returned early for lack of a keyword; any other type logs nothing.
        when(model.searchType){
            SearchType.STRATEGY -> {
                UmengStatisticsMgr.onStrategySearch()
            }
            SearchType.TOOLS -> {
                UmengStatisticsMgr.onToolSearch()
            }
            else -> {

            }
        }
    }

    var firstLoad = true

}
