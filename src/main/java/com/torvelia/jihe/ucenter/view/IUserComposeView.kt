/*
 * Refreshable view that shows or hides an empty state for composed content.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseRefreshView

interface IUserComposeView : JBaseRefreshView {

    fun showComposeEmpty()

    fun hideComposeEmpty()
}
