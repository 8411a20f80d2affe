/*
 * Paging query for a user's posts within a game.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 我的帖子indicator
 */
class MyPostIndicator : QueryIndicator() {
    var uid: String = ""
    var game_id: String = ""
}
