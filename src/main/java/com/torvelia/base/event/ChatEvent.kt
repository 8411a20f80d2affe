package com.torvelia.base.event

import com.torvelia.data.model.bean.content.ChatItem

/**
 * 收到一条私信
 */
class ChatEvent(val chatItem: ChatItem?)
