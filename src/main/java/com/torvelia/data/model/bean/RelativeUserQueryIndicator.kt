/*
 * Paging query for related users, keyed by the h_id string.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 相关用户indicator
 */
class RelativeUserQueryIndicator : QueryIndicator() {
    var h_id: String = ""
}
