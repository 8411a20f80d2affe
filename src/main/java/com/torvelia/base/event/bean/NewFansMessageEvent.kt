package com.torvelia.base.event.bean

/**
 * 收到新粉丝消息
 */
class NewFansMessageEvent
