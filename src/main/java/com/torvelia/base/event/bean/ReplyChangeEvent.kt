/*
 * Event for a reply added under a comment or removed from it; type is TYPE_ADD (1) or TYPE_DELETE
 * (2).
 */
package com.torvelia.base.event.bean

import com.torvelia.data.model.bean.comment.ReplyBean

/**
 * 评论下的回复新增或删除
 */
class ReplyChangeEvent(val commentId: String?, val reply: ReplyBean, val type: Int) {
    companion object {
        const val TYPE_ADD = 1
        const val TYPE_DELETE = 2
    }
}
