/*
 * Mutable event naming the comment and reply whose praise changed, plus a point value and the
 * source.
 */
package com.torvelia.base.event.bean

/**
 * 回复点赞状态变化
 */
class ReplyPraiseEvent {
    var commentId: String = ""
    var replyId: String = ""
    var point: Int = 0
    var fromWhere: Int = 0
}
