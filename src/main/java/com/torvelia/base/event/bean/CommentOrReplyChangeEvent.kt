package com.torvelia.base.event.bean

import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.SendData

/**
 * 发布页提交成功：type 1 评论，2 回复
 */
class CommentOrReplyChangeEvent(
    val id: String?,
    val type: Int,
    val sendData: SendData?,
    val commentBean: ICommentRelate?
)
