/*
 * Drives the praise button and reply navigation for article and post comment items. The toggle
 * methods flip the bean's praise state in place, report it to the ICommentFavoriteOperation, then
 * redraw the TextView that the operator returns. The revert methods undo the flip with
 * rollbackPoint and redraw; unlike toggling, they are not wrapped in runIfLoggedIn. The view
 * always mirrors the bean: it is selected when is_point is 1, and its text is set to point_praise.
 */
package com.torvelia.base.unite

import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.view.ICommentFavoriteOperation
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean

/**
 * 文章评论 ,帖子评论 item的operation
 */
object CommentItemOperation {

    /**
     * Example: is_point 1 and point_praise 12 give a selected view reading "12"; any other
     * is_point leaves it unselected.
     */
    private fun applyCommentPraise(view: TextView, bean: CommentBean) {
        view.isSelected = bean.is_point == 1
        view.text = bean.point_praise.toString()
    }

    /**
     * 点赞逻辑，点赞完刷新 控件
     */
    fun toggleCommentFavorite(item: CommentBean, operator: ICommentFavoriteOperation) {
        runIfLoggedIn {
            // The item is changed before the operator is told, so onCommentPraise and the redrawn
            // view both see the toggled values.
            item.tempTogglePoint()
            operator.onCommentPraise(item)
            val view = operator.getCommentPraiseView(item)
            applyCommentPraise(view, item)
        }
    }

    /**
     * revert 回滚点赞状态
     */
    fun revertCommentFavorite(item: CommentBean, operator: ICommentFavoriteOperation) {
        item.rollbackPoint()
        applyCommentPraise(operator.getCommentPraiseView(item), item)
    }

    /**
     * 跳转到reply 回复页面
     */
    fun navigateToReply(item: CommentBean, userId: String?) {
        // Sends the comment bean as "info" and the possibly null user id.
        ARouter.getInstance()
                .build("/content/activity/reply")
                .withObject("info", item)
                .withString("userId", userId)
                .navigation()
    }

    /**
     * Opens the same route as navigateToReply with article and share extras added, so the
     * receiving screen must read these exact keys, including "share_info" in snake case beside the
     * camel-case "shareUrl".
     */
    fun navigateToReplyWithShare(item: CommentBean, userId: String?, artId: String, artType: Int,
                                 type: Int, childId: String, shareUrl: String, shareInfo: String) {
        ARouter.getInstance()
                .build("/content/activity/reply")
                .withObject("info", item)
                .withString("userId", userId)
                .withString("artId", artId)
                .withInt("artType", artType)
                .withInt("type", type)
                .withString("childId", childId)
                .withString("shareUrl",shareUrl)
                .withString("share_info",shareInfo)
                .navigation()
    }

    /**
     * 回滚点赞状态
     */
    fun revertReplyPraise(item: ReplyBean, operator: ICommentFavoriteOperation) {
        item.rollbackPoint()
        applyReplyPraise(operator.getReplyPraiseView(item), item)
    }

    /**
     * 刷新点赞图标
     */
    private fun applyReplyPraise(view: TextView, bean: ReplyBean) {
        view.isSelected = bean.is_point == 1
        view.text = bean.point_praise.toString()
    }

    /**
     * 点赞逻辑，点赞完刷新 控件
     */
    fun toggleReplyPraise(item: ReplyBean, operator: ICommentFavoriteOperation) {
        runIfLoggedIn {
            item.tempTogglePoint()
            operator.onReplyPraise(item)
            val view = operator.getReplyPraiseView(item)
            applyReplyPraise(view, item)
        }
    }
}
