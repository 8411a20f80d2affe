/*
 * Header for one game's community: the game summary with its counts and follow state, plus its
 * live rooms; both stay null until set.
 */
package com.torvelia.data.model.bean.community

import java.io.Serializable

/**
 * 游戏社区头部
 */
class GameCommunityHeaderInfo : Serializable {
    var game_info: EnterCommunityGameInfo? = null
    var liveRoomList: List<LiveRoomData>? = null

    class EnterCommunityGameInfo : Serializable {
        var game_name: String = ""
        var icon: String = ""
        var postsNum: String = ""  //帖子数
        var browserNum: String = ""  //浏览数
        var follow_status: String = "0"  //1-已关注
    }
}
