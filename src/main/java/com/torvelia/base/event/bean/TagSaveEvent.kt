package com.torvelia.base.event.bean

/**
 * 标签排序已保存
 */
class TagSaveEvent(val tagId: String)
