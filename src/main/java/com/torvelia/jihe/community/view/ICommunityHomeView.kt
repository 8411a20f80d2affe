/*
 * Community home view: the IBasePostsItemView callbacks plus one for the loaded header.
 */
package com.torvelia.jihe.community.view

import com.torvelia.data.model.bean.community.CommunityHomeHead

interface ICommunityHomeView : IBasePostsItemView {
    /**
     * 显示社区首页头部：游戏与热门话题
     */
    fun onSuccessCommunityHeader(headerInfo: CommunityHomeHead)
}
