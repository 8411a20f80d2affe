/*
 * Extends the inherited paging fields with relation_id and sort, which default to empty and 0.
 */
package com.torvelia.base.indicator

/**
 * 评论列表indicator
 */
class CommentQuery : QueryIndicator() {
    var relation_id: String = ""
    var sort: Int = 0
}
