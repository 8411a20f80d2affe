package com.torvelia.base.event

/**
 * 用户状态变化，个人中心重新加载用户数据
 */
class UserStatusEvent
