/*
 * Loads a user's reply list page by page from replyQuery and updates an IUserReplyView. onQuery
 * sends each request through the base class's model. sendRootData updates the view only in refresh
 * mode, and sendErrorData passes the comment from a failed task 4168 to
 * CommentItemOperation.revertCommentFavorite.
 */
package com.torvelia.content.presenter

import android.text.TextUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.ReplyQuery
import com.torvelia.base.presenter.BaseCommentPresenter
import com.torvelia.base.unite.CommentItemOperation
import com.torvelia.base.view.ICommentFavoriteOperation
import com.torvelia.content.view.IUserReplyView
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.network.bean.RootWrapper

class UserReplyListPresenter : BaseCommentPresenter<IUserReplyView>() {

    private val replyQuery : QueryIndicator = ReplyQuery()

    override fun getQueryIndicator(): QueryIndicator {
        return replyQuery
    }

    override fun onQuery(query: QueryIndicator) {

        // The cast throws if the query is not a ReplyQuery; it also smart-casts query so that
        // invi_reply_id can be read.
        query as ReplyQuery
        if(!TextUtils.isEmpty(query.invi_reply_id)){
            //回复
            getModel(false).requestReplyList(query)
        }else{
            getModel(false).requestReplyList(query)
        }


    }

    override fun getCommentCount(): Int {
        return 0
    }

    override fun sendErrorData(taskId: Int, d: Throwable, ext: Any?) {
        super.sendErrorData(taskId, d, ext)

        when(taskId){
            // ext must be a CommentBean and the view must implement ICommentFavoriteOperation, or
            // the casts throw inside the view action.
            4168->{
                ifViewAttached(MvpBasePresenter.ViewAction<IUserReplyView> { view ->
                    CommentItemOperation.revertCommentFavorite(ext as CommentBean, view as ICommentFavoriteOperation)
                })
            }
        }
    }

    override fun sendRootData(taskId: Int, d: RootWrapper<*, *>) {
        super.sendRootData(taskId, d)
        when (taskId) {
            -16777216 -> {

                // Load-more pages skip this block, so the view's reply state is set only after a
                // refresh.
                if (getQueryIndicator().isRefreshMode) {

                    // Captured before the view action runs; which of the two view calls is made
                    // depends only on whether this list is null or empty.
                    val replyResponse= d.data.list

                    ifViewAttached(MvpBasePresenter.ViewAction<IUserReplyView> { view ->

                        if(null == replyResponse || replyResponse.isEmpty()) {
                            view.showReplyLoading()
                        }else{
                            view.showReplyEmpty()
                        }
                    })
                }

            }

        }
    }

}
