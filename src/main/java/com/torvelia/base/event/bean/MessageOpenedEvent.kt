/*
 * Event telling the message page which tab to show; the tab defaults to 0.
 */
package com.torvelia.base.event.bean

/**
 * 从推送打开了消息页
 */
class MessageOpenedEvent {
    var messageTabPosition: Int = 0
}
