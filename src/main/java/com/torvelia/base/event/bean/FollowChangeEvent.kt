package com.torvelia.base.event.bean

/**
 * 关注用户状态变化，followState 为 "0"/"1"
 */
class FollowChangeEvent(val userId: String, val followState: String)
