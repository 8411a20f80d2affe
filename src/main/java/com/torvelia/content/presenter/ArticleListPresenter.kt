/*
 * Pages through an article list. getQueryIndicator returns the single ArticleListQueryIndicator
 * held in query, and onQuery forwards only queries of that type to ArticleListModel. The model is
 * looked up through getModel each time articleListModel is read.
 */
package com.torvelia.content.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.content.model.ArticleListModel
import com.torvelia.content.view.IArticleListView
import com.torvelia.data.model.bean.ArticleListQueryIndicator

class ArticleListPresenter : JBaseRefreshPresenter<IArticleListView>() {

    override fun onQuery(query: QueryIndicator) {
        if (query is ArticleListQueryIndicator) {
            articleListModel.loadArticleList(query)
        }
    }

    /**
     * Held in a field so getQueryIndicator returns the same instance and keeps its paging state.
     */
    private val query: QueryIndicator = ArticleListQueryIndicator()

    override fun getQueryIndicator(): QueryIndicator
        = query

    /**
     * 获取文集文章列表
     */
    private val articleListModel: ArticleListModel
        private get() = getModel(ArticleListModel::class.java)

    /**
     * Error messages go straight to a toast, without calling super.
     */
    override fun sendErrorMessage(i: Int, s : String?) {
        showToast(s)
    }
}
