/*
 * Refreshable view contract for a message screen that switches between a list and an empty state.
 */
package com.torvelia.jihe.message.view

import com.torvelia.base.view.JBaseRefreshView

/**
 *@description : 消息内容显示
 */
interface IBaseMessageView:JBaseRefreshView{

    fun showMessageList()

    fun showMessageEmpty()
}
