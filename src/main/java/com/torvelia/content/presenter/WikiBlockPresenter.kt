/*
 * Requests a wiki list through a WikiRelateModel obtained from the base presenter, using
 * wikiListQuery as the query.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.WikiListQuery
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.WikiRelateModel
import com.torvelia.content.view.IWikiBlockView

class WikiBlockPresenter  : JBaseRefreshPresenter<IWikiBlockView> (){

    private val wikiListQuery: QueryIndicator = WikiListQuery()

    override fun getQueryIndicator(): QueryIndicator {
        return wikiListQuery
    }

    override fun onQuery(query: QueryIndicator) {
        // The query must be a WikiListQuery or the cast throws.
        getWikiRelateModel().requestWikiList(isFirstPageRequest,query as WikiListQuery)

    }

    private fun getWikiRelateModel(): WikiRelateModel {
        return getModel(WikiRelateModel::class.java)
    }


    /**
     * Read from the view's isBlockEditable each time a query runs, so a change in the view affects
     * the next request.
     */
    private val isFirstPageRequest:Boolean
        get() = view.isBlockEditable()

}
