/*
 * Unread count used for the message red dot, 0 by default.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 消息红点
 */
class RedPointBean : Serializable {
    var notice_count: Int = 0  //未读条数
}
