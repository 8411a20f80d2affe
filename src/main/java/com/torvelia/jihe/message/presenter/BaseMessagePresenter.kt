/*
 * Shared base for the message list presenters: it owns the message query indicator, routes
 * deletions to MessageModel, and reacts to their results and to empty refreshes. Subclasses supply
 * onQuery. A successful deletion calls showMessageList, and a failed one shows a toast, both under
 * code 1.
 */
package com.torvelia.jihe.message.presenter

import android.content.Context
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.base.showToast
import com.torvelia.data.model.bean.MessageQueryIndicator
import com.torvelia.jihe.message.model.MessageModel
import com.torvelia.jihe.message.view.IBaseMessageView

abstract class BaseMessagePresenter<V : IBaseMessageView> : JBaseRefreshPresenter<V>() {


    private val query = MessageQueryIndicator()


    override fun getQueryIndicator(): MessageQueryIndicator = query

    /**
     * @param type 0是消息，1是会话
     */
    fun deleteMessageOrChat(
        context: Context,
        sessionId: String,
        type: Int
    ) {
        // Only type 0 deletes a single message; any other value deletes the conversation for that
        // id.
        if (type == 0) {
            messageModel.removeMessage(sessionId)
        } else {
            messageModel.removeChat(sessionId)
        }
    }

    override fun sendEmptyData(what: Int) {
        super.sendEmptyData(what)
        // Code 1 covers both removeMessage and removeChat, so either successful deletion tells the
        // view to show the message list again.
        when (what) {
            MessageModel.JWHD_DELETE_MESSAGE -> {
                ifViewAttached {
                    it.showMessageList()
                }
            }
        }
    }

    override fun sendErrorData(
        what: Int,
        throwable: Throwable
    ) {
        super.sendErrorData(what, throwable)
        // The toast is shown only while a view is attached, and the same text appears whether a
        // message or a conversation failed to delete.
        when (what) {
            MessageModel.JWHD_DELETE_MESSAGE -> ifViewAttached {
                showToast("消息删除失败")
            }
        }
    }

    override fun sendListData(what: Int, items: List<Any>) {
        super.sendListData(what, items)
        when (what) {
            -16777216 -> {
                // This runs after the base class has handled the items and calls showMessageEmpty
                // on a refresh that returns no items. Load-more pages skip it.
                if (getQueryIndicator().isRefreshMode && items.isEmpty()) {
                    ifViewAttached {
                        it.showMessageEmpty()
                    }
                }
            }
        }
    }

    protected val messageModel: MessageModel
        get() = getModel(MessageModel::class.java)
}
