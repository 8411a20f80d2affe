/*
 * Topic detail view: the IBasePostsItemView callbacks plus one that shows the header data.
 */
package com.torvelia.jihe.community.view

import com.torvelia.data.model.bean.community.TopicDetailHeader

interface ITopicDetailView : IBasePostsItemView {
    /**
     * 显示话题详情头部
     */
    fun showHeaderInfo(headerInfo: TopicDetailHeader)
}
