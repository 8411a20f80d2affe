/*
 * Pages a topic list for ICommunityTopicListView by handing the presenter's one
 * CommunityTopListQueryIndicator to CommunityTopicListMode.requestTopicList. No result handling is
 * overridden here.
 */
package com.torvelia.jihe.community.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.CommunityTopListQueryIndicator
import com.torvelia.jihe.community.model.CommunityTopicListMode
import com.torvelia.jihe.community.view.ICommunityTopicListView

class CommunityTopicListPresenter : JBaseRefreshPresenter<ICommunityTopicListView>() {

    private val queryIndicator: QueryIndicator = CommunityTopListQueryIndicator()
    private val topicListMode = getModel(CommunityTopicListMode::class.java)

    override fun getQueryIndicator(): QueryIndicator {
        return queryIndicator
    }

    override fun onQuery(queryIndicator: QueryIndicator) {
        // Other indicator types are ignored, and no request is sent.
        if (queryIndicator is CommunityTopListQueryIndicator) {
            topicListMode.requestTopicList(queryIndicator)
        }
    }

}
