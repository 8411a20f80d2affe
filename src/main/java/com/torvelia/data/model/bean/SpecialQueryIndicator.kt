/*
 * Adds a uid and an art_id, defaulting to "0", to QueryIndicator.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 文章详情indicator
 */
class SpecialQueryIndicator: QueryIndicator() {
    var uid: String = ""
    var art_id: String = "0"

}
