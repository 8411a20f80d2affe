package com.torvelia.base.event.bean

/**
 * 收藏状态变化
 */
class CollectEvent(val id: String, val collection_num: Int, val is_collection: Int, val fromType: Int)
