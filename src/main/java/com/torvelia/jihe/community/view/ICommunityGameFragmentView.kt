/*
 * Game community screen view: the IBasePostsItemView callbacks plus one that shows the header's
 * game info.
 */
package com.torvelia.jihe.community.view

import com.torvelia.data.model.bean.community.GameCommunityHeaderInfo

interface ICommunityGameFragmentView : IBasePostsItemView {
    /**
     * 显示游戏社区头部的游戏信息
     */
    fun showEnterGameInfo(gameInfo: GameCommunityHeaderInfo.EnterCommunityGameInfo)
}
