/*
 * Live room list view: the JBaseRefreshView callbacks plus one that receives the games for
 * filtering, where the list may be null.
 */
package com.torvelia.jihe.community.view

import com.torvelia.base.view.JBaseRefreshView
import com.torvelia.data.model.bean.community.CommunityHomeHead

interface ILiveRoomView : JBaseRefreshView {
    /**
     * 显示可筛选的游戏；isExpand 为 false 时没有可选的游戏
     */
    fun updateDropArrow(isExpand: Boolean, gameInfoList: List<CommunityHomeHead.CommunityGameInfo>?)
}
