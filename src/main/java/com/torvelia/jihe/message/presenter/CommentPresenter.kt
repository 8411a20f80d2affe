package com.torvelia.jihe.message.presenter

import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.BaseCommentPresenter
import com.torvelia.data.model.bean.CommentQueryIndicator
import com.torvelia.jihe.message.model.CommentMsgModel
import com.torvelia.jihe.message.view.ICommentView

/**
 * Query handling here is the same as CommentListFragmentPresenter, but without reply navigation or
 * the list reset on cancelled input.
 */
class CommentPresenter : BaseCommentPresenter<ICommentView>() {
    private val commentQuery = CommentQueryIndicator()

    override fun getQueryIndicator() = getCommentQuery()

    override fun getCommentCount(): Int {
        return 3
    }

    fun getCommentQuery() = commentQuery

    /**
     * 查询评论数据
     */
    override fun onQuery(query: QueryIndicator) {
        // Only a CommentQueryIndicator starts a request. Other types do nothing.
        when (query) {
            //获取评论列表
            is CommentQueryIndicator -> {
                getCommentModel().queryCommentMsgs(query)
            }
        }
    }


    private fun getCommentModel(): CommentMsgModel = getModel(CommentMsgModel::class.java)

}
