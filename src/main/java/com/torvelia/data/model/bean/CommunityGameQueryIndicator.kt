/*
 * Paging query for a game's community feed with an integer ordering option.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 社区游戏indicator
 */
class CommunityGameQueryIndicator : QueryIndicator() {
    var gameId: String = ""
    var orderType: Int = 0
}
