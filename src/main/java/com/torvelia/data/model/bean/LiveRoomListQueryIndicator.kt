/*
 * Paging query for the live rooms of one game, keyed by game id.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 直播间列表indicator
 */
class LiveRoomListQueryIndicator : QueryIndicator() {
    var gameId: String = ""
}
