package com.torvelia.base.view

import android.widget.TextView
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean

/**
 * 评论、回复点赞操作，由 CommentItemOperation 调用
 */
interface ICommentFavoriteOperation {

    /**
     * 评论的点赞控件
     */
    fun getCommentPraiseView(c: CommentBean): TextView

    /**
     * 回复的点赞控件
     */
    fun getReplyPraiseView(r: ReplyBean): TextView

    /**
     * 评论点赞状态已切换
     */
    fun onCommentPraise(c: CommentBean)

    /**
     * 回复点赞状态已切换
     */
    fun onReplyPraise(r: ReplyBean)
}
