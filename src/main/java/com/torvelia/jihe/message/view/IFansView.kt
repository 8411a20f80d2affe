/*
 * Refreshable fans view contract that switches between a list and an empty state.
 */
package com.torvelia.jihe.message.view

import com.torvelia.base.view.JBaseRefreshView

/**
 * @description : 显示粉丝消息
 */
interface IFansView : JBaseRefreshView{

    fun showFansList()

    fun showFansEmpty()
}
