package com.torvelia.jihe.community.view

import com.torvelia.base.view.IBaseCommentView
import com.torvelia.data.model.bean.InvDataEntity

interface IPostsDetailView : IBaseCommentView {
    fun setLikeEnabled(enabled: Boolean)
    fun showPostsDetail(data: InvDataEntity)

    /**
     * 显示获取帖子内容失败的内容
     */
    fun showContentError()

    /**
     * Called after the post was deleted or reported successfully.
     */
    fun onDeleteSuccess()

    fun onReportSuccess()

    /**
     * 显示评论为空的view
     */
    fun showEmptyState()
}
