/*
 * User reply contract: shows a ReplyBean, or a loading or empty state for the reply list.
 */
package com.torvelia.content.view

import com.torvelia.base.view.IBaseCommentView
import com.torvelia.data.model.bean.comment.ReplyBean

interface IUserReplyView : IBaseCommentView {
    /**显示数据*/
    fun showReply(reply: ReplyBean)

    /**显示评论列表加载中*/
    fun showReplyLoading()

    /**或者评论列表没有数据*/
    fun showReplyEmpty()
}
