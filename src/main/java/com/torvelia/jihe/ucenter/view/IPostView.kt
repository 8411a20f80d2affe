/*
 * Refreshable post view that also takes share callbacks through IShareCallBack, shows community
 * game info entries and updates a like count.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.abs.IShareCallBack
import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.community.CommunityHomeHead

interface IPostView : IShareCallBack, JBaseRefreshView {
    fun showGameInfos(gameInfos: List<CommunityHomeHead.CommunityGameInfo>)
    fun updateLikeCount(count: Int)
}
