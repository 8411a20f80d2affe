/*
 * Pages a block's content list through the refresh base class. Each page request creates a new
 * EssenceChooseModel bound to this presenter and passes it the shared BlockMoreQuery.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.BlockMoreQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.content.model.EssenceChooseModel
import com.torvelia.content.view.IHotDiscussionView

/**
 * 模块更多 / 最近更新的内容列表，按页加载
 */
class HotDiscussionPresenter : JBaseRefreshPresenter<IHotDiscussionView>() {

    private val query = BlockMoreQuery()

    override fun getQueryIndicator(): QueryIndicator = query

    override fun onQuery(query: QueryIndicator) {
        // Any other query type is ignored.
        if (query is BlockMoreQuery) {
            EssenceChooseModel(this).loadBlockMore(query)
        }
    }
}
