/*
 * Contract for screens that list posts: they drop a post after it is blocked, refresh the author's
 * follow state and the like state, and share the inherited refresh and share callbacks.
 */
package com.torvelia.jihe.community.view

import com.torvelia.base.abs.IShareCallBack
import com.torvelia.base.view.JBaseRefreshView

interface IBasePostsItemView : IShareCallBack, JBaseRefreshView {
    /**
     * 屏蔽帖子后从列表中移除它
     */
    fun removePostsById(dataId: String)

    /**
     * 更新帖子作者的关注状态
     */
    fun updateFollowStatus(followStatus: Int)

    /**
     * 更新帖子的点赞状态与点赞数
     */
    fun updatePointStatus(pointStatus: Int)
}
