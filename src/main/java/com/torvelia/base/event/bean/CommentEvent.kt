package com.torvelia.base.event.bean

import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.comment.SendData

/**
 * 评论数变化：type 0 发表评论，1 回复，2 删除评论，3 删除回复
 */
class CommentEvent(val type: Int) {
    // A delete event hands only commentData; its cacheInfo holds the post's id.
    var articleId: String? = null
        get() = field ?: commentData?.cacheInfo?.id
    var cacheInfo: SendData? = null
    var commentData: CommentBean? = null
    var replyData: ReplyBean? = null
    var whichCommentPager: Int = 0
}
