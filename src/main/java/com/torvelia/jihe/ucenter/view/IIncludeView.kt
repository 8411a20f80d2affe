/*
 * Refreshable view with a loading indicator and callbacks for successful follow or unfollow.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseRefreshView

interface IIncludeView : JBaseRefreshView {

    fun showLoading()

    fun hideLoading()

    fun onFollowSuccess()

    fun onUnfollowSuccess()
}
