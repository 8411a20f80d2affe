/*
 * Fetches one tool's comment data through ToolCommentModel and shows it in an IToolCommentView,
 * and forwards behavior reports when a user is logged in; the comment result arrives later through
 * sendObjectData.
 */
package com.torvelia.content.presenter

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.model.BaseComPraColModel
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.content.model.ToolCommentModel
import com.torvelia.content.view.IToolCommentView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ToolEntity

class ToolCommentPresenter : JBasePresenter<IToolCommentView>() {

    fun loadToolComments(context: Context, toolId: String) {
        // A new model is built for each call, and the context and simple flag are set before
        // loadToolComment starts the request.
        ToolCommentModel(this).run {
            attachContext(context)
            setSimple(true)
            loadToolComment(toolId)
        }
    }

    override fun sendObjectData(taskId: Int, d: Any) {
        super.sendObjectData(taskId, d)
        when (taskId) {
            // Task 1 carries the tool result; d must be a ToolEntity or the cast throws.
            1 -> {
                ifViewAttached(MvpBasePresenter.ViewAction<IToolCommentView> { view ->
                    view.showToolComment(d as ToolEntity)
                })
            }
        }
    }


    fun submitBehavior(behaviorTypeId: String, behaviorActionId: String, relationValue: String) {
        // When no user is logged in, the behavior is dropped and nothing is sent.
        if (UserInfoMgr.instance.isLogin()) {
            BaseComPraColModel(this).sendBehavior(behaviorTypeId, behaviorActionId, relationValue)

        }
    }

}
