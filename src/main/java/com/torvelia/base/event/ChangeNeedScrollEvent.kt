package com.torvelia.base.event

/**
 * 游戏页头部重新跟随列表滚动
 */
class ChangeNeedScrollEvent
