/*
 * Refreshable chat view contract: show a message, append single items, hide the loading state, and
 * load history pages by type, start and limit.
 */
package com.torvelia.jihe.message.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.content.ChatItem

interface IChatView : JBaseRefreshView{

    fun hideChatLoading()

    fun showChatMessage(content:String)

    fun loadChatHistory(type:String, start:Int, limit:Int)

    fun appendChatItem(chatItem:ChatItem)

}
