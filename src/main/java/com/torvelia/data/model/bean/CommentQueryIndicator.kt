/*
 * Paging query for comment messages, carrying the user id and a red-dot flag.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 评论消息indicator
 */
class CommentQueryIndicator : QueryIndicator() {
    var uid: String = ""
    var _red_dot: Int = 0
}
