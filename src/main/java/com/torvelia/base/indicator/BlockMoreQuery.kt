/*
 * Query parameters for a board's "more" list: module id, module type, data type and game id.
 */
package com.torvelia.base.indicator

/**
 * 板块更多indicator
 */
class BlockMoreQuery : QueryIndicator() {
    var m_id: String = ""
    var m_type: String = ""
    var data_type: String = ""
    var game_id: String = ""
}
