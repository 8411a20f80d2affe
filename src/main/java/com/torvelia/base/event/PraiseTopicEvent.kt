package com.torvelia.base.event

/**
 * 帖子点赞状态变化，type 为发出事件的页面类型
 */
class PraiseTopicEvent(val status: Int, val id: String, val type: Int)
