/*
 * Reports a click on a child view of a reply, with both the comment position and the reply
 * position.
 */
package com.torvelia.base.adapter.reuse

import android.view.View

/**
 * 评论下回复条目的子view点击，带上评论和回复各自的位置
 */
interface CommentReplyItemChildClickListener {
    fun onReplyChildClick(commentPosition: Int, clickChildView: View, replyPosition: Int)
}
