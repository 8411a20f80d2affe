/*
 * Requests the article list of one anthology from the filled-in query.
 */
package com.torvelia.content.model

import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.bean.ArticleListQueryIndicator
import com.torvelia.network.NetRequest

/**
 * 文集内的文章目录（AnthologyItemBean），sort 0 正序、1 倒序，以 -16777216 交回
 */
class ArticleListModel(bridge: IModelPresenterBridge) : JBaseModel(bridge) {

    /**
     * Each call sends one request built from the query as given.
     */
    fun loadArticleList(query: ArticleListQueryIndicator) {
        NetRequest.newRequest().bindModel(this).observable(getApiService().getCourseArticles(query)).requestCode(-16777216).request()
    }
}
