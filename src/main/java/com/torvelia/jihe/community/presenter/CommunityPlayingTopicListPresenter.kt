/*
 * Pages a topic list. The base refresh presenter drives the single CommunityTopListQueryIndicator,
 * and onQuery passes it to CommunityTopicListMode.requestTopicList; any other indicator type is
 * ignored.
 */
package com.torvelia.jihe.community.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.CommunityTopListQueryIndicator
import com.torvelia.jihe.community.model.CommunityTopicListMode
import com.torvelia.jihe.community.view.ICommunityPlayingTopicListView

class CommunityPlayingTopicListPresenter : JBaseRefreshPresenter<ICommunityPlayingTopicListView>() {

    /**
     * Kept for the presenter's lifetime, so paging state carries across requests.
     */
    private val queryIndicator: QueryIndicator = CommunityTopListQueryIndicator()
    private val topicListMode = getModel(CommunityTopicListMode::class.java)

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    override fun onQuery(queryIndicator: QueryIndicator) {
        if (queryIndicator is CommunityTopListQueryIndicator) {
            topicListMode.requestTopicList(queryIndicator)
        }
    }

}
