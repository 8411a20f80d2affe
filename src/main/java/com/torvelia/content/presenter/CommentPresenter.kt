/*
 * Pages comments through one CommentQueryIndicator and hands them to CommentMsgModel, ignoring any
 * other indicator type. It reports a fixed comment count of 3 to the base comment presenter.
 * Opening a reply page goes through CommentItemOperation and only happens while a view is
 * attached, since the author id is read from that view.
 */
package com.torvelia.content.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.BaseCommentPresenter
import com.torvelia.base.unite.CommentItemOperation
import com.torvelia.content.model.CommentMsgModel
import com.torvelia.content.view.ICommentView
import com.torvelia.data.model.bean.CommentQueryIndicator
import com.torvelia.data.model.bean.comment.CommentBean

class CommentPresenter : BaseCommentPresenter<ICommentView>() {

    private val commentQuery = CommentQueryIndicator()

    override fun getQueryIndicator(): QueryIndicator {
        return getCommentQuery()
    }

    fun getCommentQuery(): CommentQueryIndicator {
        return commentQuery
    }

    override fun onQuery(query: QueryIndicator) {
        if (query is CommentQueryIndicator) {
            getCommentMsgModel().queryComments(query)
        }
    }

    /**
     * Taken from getModel each call, unlike the models built per call elsewhere in this package.
     */
    private fun getCommentMsgModel(): CommentMsgModel {
        return getModel(CommentMsgModel::class.java)
    }

    override fun getCommentCount(): Int {
        return 3
    }

    /**
     * 打开回复列表页面
     * @param c 二级页面父评论
     */
    fun openReplyListPage(c: CommentBean, artId: String, position: Int, type: Int, childId: String = "", shareUrl: String = "", shareInfo: String = "") {
        ifViewAttached(object : MvpBasePresenter.ViewAction<ICommentView> {
            override fun run(view: ICommentView) {
                // childId, shareUrl and shareInfo default to empty strings and are passed on as
                // given.
                CommentItemOperation.navigateToReplyWithShare(c, view.getAuthorId(), artId, position, type, childId, shareUrl, shareInfo)
            }

        })
    }
}
