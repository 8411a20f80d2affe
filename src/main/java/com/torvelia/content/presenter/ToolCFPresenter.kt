/*
 * Loads a paged comment list through UserCommentModel and relays it to an IToolCFView. onQuery
 * starts each request from commentQuery. The response returns through sendRootData, which on the
 * first page also pushes the comment count to the view before handing the list to the base class.
 */
package com.torvelia.content.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.indicator.CommentQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.UserCommentModel
import com.torvelia.base.presenter.BaseCommentPresenter
import com.torvelia.content.view.IToolCFView
import com.torvelia.data.model.bean.content.CommentHotBean
import com.torvelia.network.bean.RootWrapper

class ToolCFPresenter : BaseCommentPresenter<IToolCFView>() {

    override fun getCommentCount(): Int {
        return 4
    }

    override fun sendRootData(taskId: Int, d: RootWrapper<*, *>) {
        super.sendRootData(taskId, d)
        when (taskId) {
            -16777216 -> {
                // The count is shown only for the first page, so later pages just add list items.
                if (commentQuery.isFirstPage) {
                    if (d.data != null && d.data.obj != null) {
                        val data: CommentHotBean?  = d.data.obj as CommentHotBean

                        if(null !=data) {
                            ifViewAttached(MvpBasePresenter.ViewAction<IToolCFView> { view ->
                                view.showToolCount(data.comment_count)
                            })
                        }

                    }
                }
                // Runs for every page of task -16777216; a null list throws here because of the
                // non-null assertion.
                sendListData(taskId, d.data.list!!)
            }
        }

    }

    val commentQuery : CommentQuery = CommentQuery()

    override fun getQueryIndicator(): QueryIndicator {
        return commentQuery
    }


    override fun onQuery(query: QueryIndicator) {
        // Query types other than CommentQuery are ignored, and no request is made.
        if(query is CommentQuery){
            UserCommentModel(this).getCommentList(query)
        }
    }


}
