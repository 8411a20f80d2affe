package com.torvelia.base.event

import com.torvelia.data.model.bean.GameInfo

/**
 * 游戏社区页关注状态已切换
 */
class FollowGameSuccessEvent(val followStatus: Int, val gameInfo: GameInfo)
