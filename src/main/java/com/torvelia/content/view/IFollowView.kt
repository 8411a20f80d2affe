/*
 * Follow list screen contract: refresh and share callbacks, plus list refresh, paging, the follow
 * count and the follow toggle state.
 */
package com.torvelia.content.view

import com.torvelia.base.abs.IShareCallBack
import com.torvelia.base.view.JBaseRefreshView

interface IFollowView : IShareCallBack, JBaseRefreshView {
    /**刷新关注列表*/
    fun refreshFollowList()
    /**加载更多数据*/
    fun onLoadMore()
    /**显示关注数*/
    fun showFollowCount(count: Int)
    /**更新关注状态*/
    fun setFollowState(isFollow: Boolean)
}
