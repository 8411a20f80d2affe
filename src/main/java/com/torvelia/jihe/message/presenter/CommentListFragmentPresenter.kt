package com.torvelia.jihe.message.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.BaseCommentPresenter
import com.torvelia.base.unite.CommentItemOperation
import com.torvelia.data.model.bean.CommentQueryIndicator
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.jihe.message.model.CommentMsgModel
import com.torvelia.jihe.message.view.ICommentView

/**
 * Queries for this screen always go through the one CommentQueryIndicator held here. Whatever
 * state the view sets on it is what onQuery receives.
 */
class CommentListFragmentPresenter : BaseCommentPresenter<ICommentView>() {

    private fun getCommentModel(): CommentMsgModel = getModel(CommentMsgModel::class.java)

    private val commentQuery = CommentQueryIndicator()

    /**
     * This returns the same instance as getCommentQuery, so the base class and the view share one
     * query state.
     */
    override fun getQueryIndicator(): QueryIndicator = getCommentQuery()

    override fun getCommentCount(): Int {
        return 3
    }

    fun getCommentQuery() = commentQuery

    /**
     * 查询评论数据
     */
    override fun onQuery(query: QueryIndicator) {
        // Only a CommentQueryIndicator starts a request. Any other indicator type is ignored
        // without error.
        when (query) {
            //获取评论列表
            is CommentQueryIndicator -> {
                getCommentModel().queryCommentMsgs(query)
            }
        }
    }

    /**
     * 跳转到回复列表页面
     */
    fun openReplyListPage(
        c: CommentBean,
        artId: String,
        i: Int,
        j: Int,
        childId: String = "",
        shareUrl: String = "",
        shareInfo: String = ""
    ) {
        // Navigation needs the author id from the view, so nothing happens while no view is
        // attached.
        ifViewAttached {
            CommentItemOperation.navigateToReplyWithShare(
                c,
                it.getAuthorId(),
                artId,
                i,
                j,
                childId,
                shareUrl,
                shareInfo
            )
        }
    }

    /**
     * The base class hides the input first, and then the view switches back to the comment list.
     */
    override fun hideInputPanel() {
        super.hideInputPanel()
        ifViewAttached {
            it.showCommentList()
        }
    }
}
