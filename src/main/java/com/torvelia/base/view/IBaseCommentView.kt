package com.torvelia.base.view

import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.SendData

/**
 * 评论操作
 */
interface IBaseCommentView : IBaseComPraColView {
    /**
     * 获取作者ID
     */
    fun getAuthorId(): String

    /**
     * 评论分页改变
     */
    fun onCommentPageChanged(
        authorId: String, data: Int,
        size: Int
    )

    /**
     * 评论跳转回复页面
     */
    fun onCommentReply(comment: ICommentRelate)

    /**
     * 显示评论loading
     */
    fun showCommentLoading()

    /**
     * 隐藏评论loading
     */
    fun hideCommentLoading()

    /**
     * 评论为空
     */
    fun showCommentEmpty()

    /**
     * 发送评论
     */
    fun onSendComment(
        sendDataBean: SendData,
        clickBean: ICommentRelate
    )

    /**
     * 评论删除
     */
    fun onCommentDelete(commentBean: ICommentRelate)

    /**
     * 发送回复
     */
    fun onSendReply(sendDataBean: SendData, clickBean: ICommentRelate)

    /**
     *  评论点赞
     */
    fun onCommentLike(commentBean: ICommentRelate)

    /**
     * 评论举报
     */
    fun onCommentReport(commentBean: ICommentRelate)

    /**
     * 评论编辑
     */
    fun onCommentEdit(commentBean: ICommentRelate)
}
