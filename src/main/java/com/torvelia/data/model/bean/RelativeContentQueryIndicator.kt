/*
 * Paging query for related content, keyed by the h_id string.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 相关内容indicator
 */
class RelativeContentQueryIndicator : QueryIndicator() {
    var h_id: String = ""
}
