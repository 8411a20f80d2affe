/*
 * Refreshable list view that updates one user item and shows or hides an empty state.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseRefreshView

interface IBlackListView : JBaseRefreshView {

    fun updateUserItem(msg: String, result: String)

    fun showEmptyView()

    fun hideEmptyView()
}
