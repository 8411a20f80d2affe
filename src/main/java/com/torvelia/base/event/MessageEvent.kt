package com.torvelia.base.event

/**
 * 打开了消息推送，消息列表需要刷新
 */
class MessageEvent
