/*
 * Refreshable view contract for displaying a list of system notifications.
 */
package com.torvelia.jihe.message.view

import com.torvelia.base.view.JBaseRefreshView

/**
 * @description : 显示系统通知消息
 */
interface ISystemNotifyView : JBaseRefreshView{

    fun showNotifyList()

}
