/*
 * Extends the inherited paging fields with comment_id and invi_reply_id, which are both empty by
 * default.
 */
package com.torvelia.base.indicator

/**
 * 回复列表indicator
 */
class ReplyQuery : QueryIndicator() {
    var comment_id: String = ""
    var invi_reply_id: String = "" //不为空时查询楼中楼回复
}
