/*
 * Paging query for follower messages with two user ids and a red-dot flag.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 粉丝消息indicator
 */
class FansQueryIndicator : QueryIndicator() {
    var uid: String = ""
    var user_id: String = ""
    var _red_dot: Int = 0
}
