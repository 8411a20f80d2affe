package com.torvelia.base.event.bean

/**
 * 点赞状态变化
 */
class PraiseEvent(
    val id: String,
    val praise_count: Int,
    val is_praise: Int,
    val fromType: Int,
    val fromWhere: Int
)
