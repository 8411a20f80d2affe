package com.torvelia.base.event.bean

/**
 * 预览页删除了一张待发布的图片
 */
class DeleteImageCommentEvent(val path: String)
