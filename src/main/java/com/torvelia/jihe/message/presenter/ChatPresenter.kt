/*
 * Backs the chat screen: it pages chat history through ChatModel, sends messages and uploads
 * images. List replies arrive as root data, so the first page can also show the other user's
 * nickname before the items are forwarded. Object replies either load a history image or append a
 * sent item, and a failed send hides the loading state.
 */
package com.torvelia.jihe.message.presenter

import android.content.Context
import com.google.gson.JsonObject
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.ChatListQuery
import com.torvelia.data.model.bean.content.ChatItem
import com.torvelia.jihe.message.model.ChatModel
import com.torvelia.jihe.message.view.IChatView
import com.torvelia.network.bean.RootWrapper
import java.io.File

class ChatPresenter : JBaseRefreshPresenter<IChatView>() {

    private val query = ChatListQuery()

    override fun getQueryIndicator(): ChatListQuery = query

    override fun onQuery(query: QueryIndicator) {
        when (query) {
            is ChatListQuery -> chatModel.queryChatList(query)
        }
    }

    override fun sendRootData(what: Int, wrapper: RootWrapper<out Any, out Any>) {
        super.sendRootData(what, wrapper)
        when (what) {
            -16777216 -> {
                // The nickname is read only on the first page; later pages just forward their
                // items.
                if (query.isFirstPage) {
                    // data.obj must be a JsonObject or this cast throws. A missing nickname key
                    // only skips the view call.
                    val obj = wrapper.data.obj as JsonObject
                    if (obj.has("nickname")) {
                        val to_user = obj.get("nickname").asString
                        ifViewAttached {
                            it.showChatMessage(to_user)
                        }
                    }
                }
                // The list is asserted non-null, so a response without a list throws here.
                sendListData(what, wrapper.data.list!!)
            }
        }
    }


    /**
     * 发送聊天
     */
    fun sendChat(
        context: Context,
        receiveUserId: String,
        content: String,
        type: Int,
        width: Int = 0,
        height: Int = 0
    ) {
        val model = chatModel
        // The context is bound and loading is turned on before the request. A failed send calls
        // hideChatLoading through sendErrorData.
        model.attachContext(context)
        model.setShowLoading(true)
        model.sendChat(receiveUserId, content, type, width, height)
    }

    /**
     * This uses the same setup as sendChat: the context is bound and loading is turned on before
     * the path is wrapped in a File and uploaded.
     */
    fun uploadImage(context: Context, img: String) {
        val model = chatModel
        model.attachContext(context)
        model.setShowLoading(true)
        model.uploadImage(File(img))
    }

    private val chatModel: ChatModel
        get() = getModel(ChatModel::class.java)

    override fun sendObjectData(what: Int, data: Any) {
        super.sendObjectData(what, data)
        when (what) {
            ChatModel.JWHD_CHAT_LOAD_HISTORY -> {
                // The result must carry width, height and url. For a missing key, Gson's get
                // returns null and the chained call throws.
                val obj = data as JsonObject
                val width = obj.get("width").asInt
                val height = obj.get("height").asInt
                val url = obj.get("url").asString
                url?.let {
                    ifViewAttached {
                        it.loadChatHistory(url, width, height)
                    }
                }

            }
            // Code 1 is sendChat's request code. The delivered object is cast to ChatItem and
            // handed to the view to append.
            ChatModel.JWHD_CHAT_TO_SEND -> {
                val chatItem = data as ChatItem
                ifViewAttached {
                    it.appendChatItem(data)
                }
            }
        }
    }

    override fun sendErrorData(what: Int, throwable: Throwable) {
        super.sendErrorData(what, throwable)
        when (what) {
            ChatModel.JWHD_CHAT_TO_SEND -> {
                ifViewAttached { it.hideChatLoading() }
            }
        }
    }

}
