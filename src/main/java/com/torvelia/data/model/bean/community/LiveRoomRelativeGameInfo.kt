/*
 * Wraps the games linked to a live room, reusing the community game entry.
 */
package com.torvelia.data.model.bean.community

import java.io.Serializable

/**
 * 直播间相关游戏
 */
class LiveRoomRelativeGameInfo : Serializable {
    var gameList: List<CommunityHomeHead.CommunityGameInfo>? = null
}
