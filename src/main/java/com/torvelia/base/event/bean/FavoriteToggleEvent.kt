package com.torvelia.base.event.bean

/**
 * 攻略收藏或取消收藏
 */
class FavoriteToggleEvent(val collectionId: String?, val isCollected: Boolean)
