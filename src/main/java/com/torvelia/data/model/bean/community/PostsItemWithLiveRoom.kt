/*
 * A posts-list entry that carries live rooms instead of a post, with its own item type 2.
 */
package com.torvelia.data.model.bean.community

import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.data.model.bean.InvDataEntity

/**
 * 帖子列表中的直播间条目
 */
class PostsItemWithLiveRoom : InvDataEntity() {
    companion object {
        const val ITEM_TYPE_LIVE_ROOM = 2
    }

    var liveRoomList: List<LiveRoomData>? = null

    /**
     * 150 dp converted to pixels on each read.
     */
    override val itemHeight: Int
        get() = ConvertUtils.dp2px(150f)

    override fun getItemType(): Int {
        return ITEM_TYPE_LIVE_ROOM
    }
}
