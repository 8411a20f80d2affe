/*
 * Extends the inherited paging fields with one game_id, which is empty by default.
 */
package com.torvelia.base.indicator

/**
 * 游戏资讯indicator
 */
class GameLartQuery : QueryIndicator() {
    var game_id: String = ""
}
