/*
 * Paging query for the community home page by user id and game id.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 社区首页indicator
 */
class CommunityHomeQueryIndicator : QueryIndicator() {
    var uid: String = ""
    var game_id: String = ""
}
