/*
 * A shared base for the chat list and the notification list. Both use MessageAdapter and reload
 * whenever they resume or the presenter calls showMessageList. They differ only in getMessageType,
 * which picks the id and type sent when a row is deleted.
 */
package com.torvelia.jihe.message.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.fragment.JBaseRefreshFragment
import com.torvelia.data.model.bean.message.MessageEntity
import com.torvelia.jihe.message.R
import com.torvelia.jihe.message.adapter.MessageAdapter
import com.torvelia.jihe.message.presenter.BaseMessagePresenter
import com.torvelia.jihe.message.presenter.ChatListPresenter
import com.torvelia.jihe.message.presenter.NotifyListPresenter
import com.torvelia.jihe.message.view.IBaseMessageView

/**
 * 消息中心的会话列表与通知列表：点开一条打开它的目标，删除一条只删它
 */
abstract class MessageListFragment<P : BaseMessagePresenter<IBaseMessageView>> :
        JBaseRefreshFragment<IBaseMessageView, P>(), IBaseMessageView {

    /**
     * 0是消息，1是会话
     */
    abstract fun getMessageType(): Int

    override fun getRecyclerAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        // The cast requires the base adapter to be a MessageAdapter, as both subclasses' @Adapter
        // annotations declare. The delete listener is set again on every call, replacing the
        // previous one.
        val adapter = super.getRecyclerAdapter() as MessageAdapter
        adapter.setOnDeleteListener(object : MessageAdapter.OnDeleteListener {
            override fun onDelete(item: MessageEntity) {
                // Notifications are deleted by msg_id and chats by receive_uid, with the type
                // passed along; context!! requires the fragment to be attached when the tap
                // arrives.
                presenter.deleteMessageOrChat(context!!, if (getMessageType() == 0) item.msg_id else item.receive_uid, getMessageType())
            }
        })
        return adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the page comes back into view.
        showRefreshLoading()
    }

    override fun showMessageList() {
        // When the presenter calls showMessageList, the page starts a reload instead of binding
        // data itself.
        showRefreshLoading()
    }

    override fun showMessageEmpty() {
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("还没有收到消息")
    }

    override fun onViewClick(v: View) {
    }
}

@Route(path = "/message/fragment/chat_list")
@Presenter(ChatListPresenter::class)
@Adapter(MessageAdapter::class)
class ChatListFragment : MessageListFragment<ChatListPresenter>() {
    /**
     * 1 deletes chats by receive_uid.
     */
    override fun getMessageType() = 1
}

@Route(path = "/message/fragment/notify_list")
@Presenter(NotifyListPresenter::class)
@Adapter(MessageAdapter::class)
class NotifyListFragment : MessageListFragment<NotifyListPresenter>() {
    /**
     * 0 deletes notifications by msg_id.
     */
    override fun getMessageType() = 0
}
