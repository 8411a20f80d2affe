/*
 * Contract for the post detail screen, built on the comment view: it toggles liking, shows a
 * loaded InvDataEntity, and reports delete, report, error and empty outcomes.
 */
package com.torvelia.jihe.community.view

import com.torvelia.base.view.IBaseCommentView
import com.torvelia.data.model.bean.InvDataEntity

interface IPostsDetailView : IBaseCommentView {
    fun setLikeEnabled(enabled: Boolean)
    fun showPostsDetail(data: InvDataEntity)

    /**
     * 关注帖子作者的状态已改变
     */
    fun showContentError()

    /**
     * 帖子的回复为空（onDeleteSuccess）或不为空（onReportSuccess）
     */
    fun onDeleteSuccess()

    fun onReportSuccess()

    /**
     * 帖子已被删除
     */
    fun showEmptyState()
}
