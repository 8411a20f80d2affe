/*
 * Paging query for private messages between the user and a receiving user.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 私信indicator
 */
class ChatListQuery : QueryIndicator() {
    var uid: String = ""
    var receive_uid: String = ""
}
