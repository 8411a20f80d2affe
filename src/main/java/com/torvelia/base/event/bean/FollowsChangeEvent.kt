package com.torvelia.base.event.bean

/**
 * 批量关注用户
 */
class FollowsChangeEvent(val userIds: ArrayList<String>, val followState: Int)
