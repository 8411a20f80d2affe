package com.torvelia.jihe.message.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.message.MessageEntity

/**
 * description :消息详情列表
 */
interface IMessageView : JBaseRefreshView{

    fun showMessages(type:Int,list:MutableList<MessageEntity>)

    fun showEmptyState()

}
