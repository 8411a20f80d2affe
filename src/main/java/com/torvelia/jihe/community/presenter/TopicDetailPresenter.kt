/*
 * Loads a topic detail page. onQuery hands a TopicDetailIndicator to TopicDetailMode, and
 * sendRootData splits the response into a header object and a list of post entities. The header
 * reaches the view only on refresh loads, but the post list goes to the parent's list handling on
 * every load.
 */
package com.torvelia.jihe.community.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.TopicDetailIndicator
import com.torvelia.data.model.bean.community.TopicDetailHeader
import com.torvelia.jihe.community.model.TopicDetailMode
import com.torvelia.jihe.community.view.ITopicDetailView
import com.torvelia.network.bean.RootWrapper

/**
 * @role 话题详情
 *
 */
class TopicDetailPresenter : BasePostsItemPresenter<ITopicDetailView>() {

    private val queryIndicator: QueryIndicator = TopicDetailIndicator()

    private val topicDetailMode = getModel(TopicDetailMode::class.java)

    override fun getQueryIndicator(): QueryIndicator = queryIndicator

    override fun getSharePagerType(): Int = 3

    override fun getPagerType(): Int {
        return 4
    }

    override fun onQuery(query: QueryIndicator) {
        if (query is TopicDetailIndicator) {
            topicDetailMode.requestTopicDetail(query)
        }
    }

    override fun sendRootData(requestType: Int, d: RootWrapper<*, *>) {
        super.sendRootData(requestType, d)
        when (requestType) {
            // 获取话题详情
            -16777216 -> {
                // These casts expect a TopicDetailHeader in obj and InvDataEntity items in list;
                // any other shape throws ClassCastException.
                val header = d.data.obj as TopicDetailHeader
                val list = d.data.list as List<InvDataEntity>
                if (queryIndicator.isRefreshMode) {
                    // The header is sent again only on refresh, so later page loads leave it
                    // unchanged.
                    ifViewAttached { it.showHeaderInfo(header) }
                }
                // 把列表数据交给父类处理
                sendListData(requestType, list)
            }
        }
    }

}
