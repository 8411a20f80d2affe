/*
 * Extends the inherited paging fields with one game_id, which is empty by default.
 */
package com.torvelia.base.indicator

/**
 * 收藏indicator
 */
class FavQueryIndicator : QueryIndicator() {
    var game_id: String = ""
}
