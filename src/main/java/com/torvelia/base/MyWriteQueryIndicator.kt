/*
 * Query parameters for the user's own creations: a game id plus two sort integers.
 */
package com.torvelia.base

import com.torvelia.base.indicator.QueryIndicator

/**
 * 我的创作indicator
 */
class MyWriteQueryIndicator : QueryIndicator() {
    var game_id: String = ""
    var sort: Int = 0
    var sort_type: Int = 0
}
