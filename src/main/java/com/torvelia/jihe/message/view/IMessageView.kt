/*
 * Refreshable message view contract that shows an untyped item list tagged with an int type, or an
 * empty state.
 */
package com.torvelia.jihe.message.view

import com.torvelia.base.view.JBaseRefreshView

/**
 * description :消息详情列表
 */
interface IMessageView : JBaseRefreshView{

    fun showMessages(type:Int,list:List<Any>)

    fun showEmptyState()

}
