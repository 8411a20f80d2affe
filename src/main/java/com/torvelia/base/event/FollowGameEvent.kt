/*
 * Event for following or unfollowing a game; type is TYPE_FOLLOW (1) or TYPE_CANCEL (0).
 */
package com.torvelia.base.event

import com.torvelia.data.model.bean.GameInfo

/**
 * 关注或取消关注游戏
 */
class FollowGameEvent(val type: Int, val gameInfo: GameInfo) {
    companion object {
        const val TYPE_CANCEL = 0
        const val TYPE_FOLLOW = 1
    }
}
