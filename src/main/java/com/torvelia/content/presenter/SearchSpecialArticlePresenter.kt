/*
 * Pages article search results through the refresh base class, using SearchModel.searchRelative.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.content.model.SearchModel
import com.torvelia.data.model.bean.SearchQueryIndicator

/**
 * 文集内搜索文章：按关键字搜索某文集(course_id)中的文章
 */
class SearchSpecialArticlePresenter : JBaseRefreshPresenter<JBaseRefreshView>() {

    /**
     * search_type 7 routes every page to searchArticles.
     */
    private val searchQuery = SearchQueryIndicator().apply { search_type = 7 }

    override fun getQueryIndicator(): SearchQueryIndicator = searchQuery

    override fun onQuery(query: QueryIndicator) {
        // The argument is ignored; the presenter's own query is always sent.
        getModel(SearchModel::class.java).searchRelative(searchQuery)
    }

    /**
     * Every failed page only shows a toast.
     */
    override fun sendErrorInfo(action: Int, msg: String?) {
        showToast(msg)
    }
}
