/*
 * Operations that only the secondary comment screen provides: the comment count, and reporting,
 * sharing and deleting a comment.
 */
package com.torvelia.base.view

import android.content.Context
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.comment.CommentBean

/**
 * 评论二级界面独有的操作
 */
interface ICommentDirectOperation {

    /**
     * An empty companion, so extensions can be declared on ICommentDirectOperation.Companion.
     */
    companion object

    /**
     * 获取评论数
     */
    fun getCommentCount(): Int

    /**
     * 举报评论
     */
    fun reportComment(info: ReportInfo)

    /**
     * 分享评论
     */
    fun shareComment(context: Context, any: Any)

    /**
     * 删除评论
     */
    fun deleteComment(comment: CommentBean)
}
