package com.torvelia.base.event

/**
 * 游戏排序变化
 */
class GameSortEvent
