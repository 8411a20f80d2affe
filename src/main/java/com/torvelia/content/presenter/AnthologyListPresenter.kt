/*
 * Pages through an anthology list. getQueryIndicator returns the single anthologyListQuery, and
 * onQuery forwards only AnthologyListQueryIndicator instances to an AnthologyListMode.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.AnthologyListMode
import com.torvelia.content.view.IAnthologyListView
import com.torvelia.data.model.bean.AnthologyListQueryIndicator

class AnthologyListPresenter : JBaseRefreshPresenter<IAnthologyListView>() {

    /**
     * Kept as a field so getQueryIndicator always returns the same instance and paging state
     * persists.
     */
    val anthologyListQuery = AnthologyListQueryIndicator()
    /**
     * Fetched once when the presenter is constructed and reused for every query.
     */
    private val anthologyListMode = getModel(AnthologyListMode::class.java)

    override fun getQueryIndicator(): QueryIndicator
        = anthologyListQuery

    override fun onQuery(query: QueryIndicator) {
        if (query is AnthologyListQueryIndicator) {
            anthologyListMode.loadAnthologyList(query)
        }
    }
}
