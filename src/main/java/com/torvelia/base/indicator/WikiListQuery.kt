/*
 * Extends the inherited paging fields with m_id, which stays null until set.
 */
package com.torvelia.base.indicator

/**
 * 百科列表indicator
 */
class WikiListQuery : QueryIndicator() {
    var m_id: String? = null
}
