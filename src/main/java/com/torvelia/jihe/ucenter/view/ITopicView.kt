/*
 * Refreshable topic view with reply and like counters and a loading indicator.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseRefreshView

interface ITopicView : JBaseRefreshView {

    fun updateReplyCount(count: Int)

    fun updateLikeCount(count: Int)

    fun showLoading()

    fun hideLoading()
}
