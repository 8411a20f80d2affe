/*
 * Extends the inherited paging fields with uid and game_id, which are both empty by default.
 */
package com.torvelia.base.indicator

/**
 * 推荐关注indicator
 */
class RecommentFollowQuery : QueryIndicator() {
    var uid: String = ""
    var game_id: String = ""
}
