/*
 * Refreshable user list with item updates and an empty state; both failure callbacks default to
 * empty bodies, so implementers may skip them.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseRefreshView

interface IRelativeUserView : JBaseRefreshView {

    fun updateUserItem(msg: String, result: String)

    fun showEmptyView()

    fun hideEmptyView()

    fun onFollowFailed() {}

    fun onLoadFailed() {}
}
