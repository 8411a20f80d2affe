/*
 * Paging query for approval messages, carrying the user id and a red-dot flag.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 赞同消息indicator
 */
class ApprovalQueryIndicator : QueryIndicator() {
    var uid: String = ""
    var _red_dot: Int = 0
}
