package com.torvelia.base.event.bean

/**
 * 添加了标签
 */
class TagAddEvent(val tagId: String)
