/*
 * Refreshable user list with an empty state; both failure callbacks default to empty bodies, so
 * implementers may skip them.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseRefreshView

interface IUsersList : JBaseRefreshView {
    fun showEmptyView()
    fun hideEmptyView()

    fun onFollowFailed() {}

    fun onLoadFailed() {}
}
