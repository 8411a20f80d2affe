/*
 * Paging query for the topic list of one game, keyed by game id.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 话题列表indicator
 */
class CommunityTopListQueryIndicator : QueryIndicator() {
    var gameId: String = ""
}
