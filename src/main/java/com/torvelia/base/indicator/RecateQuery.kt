/*
 * Extends the inherited paging fields with game_id and id, which are both empty by default.
 */
package com.torvelia.base.indicator

/**
 * 分类indicator
 */
class RecateQuery : QueryIndicator() {
    var game_id: String = ""
    var id: String = ""
}
