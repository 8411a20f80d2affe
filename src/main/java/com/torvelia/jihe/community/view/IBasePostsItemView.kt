package com.torvelia.jihe.community.view

import com.torvelia.base.abs.IShareCallBack
import com.torvelia.base.view.JBaseRefreshView

interface IBasePostsItemView : IShareCallBack, JBaseRefreshView {
    /**
     * 显示一个Errormsg
     */
    fun showErrorMessage(errorMsg: String)

    /**
     * 更新帖子的点赞数
     */
    fun updateLikeCount(likeCOunt: Int)

    /**
     * Removes the post at removeIndex from the shown list.
     */
    fun removePost(removeIndex : Int)
}
