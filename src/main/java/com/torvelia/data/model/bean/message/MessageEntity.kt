/*
 * One conversation row. Notice rows use msg_id and msg_type, chat rows use receive_uid, and the
 * unread count is text.
 */
package com.torvelia.data.model.bean.message

import java.io.Serializable

/**
 * 消息会话
 */
class MessageEntity : Serializable {
    var is_red_dot: Int = 0  //1-显示红点
    var red_cnt: String = "0"  //未读数
    var msg_id: String = ""  //消息编码（type 0）
    var msg_type: Int = 0  //2-认可 3-新粉丝（type 0）
    var receive_uid: String = ""  //会话对方（type 1）
    var nickname: String = ""
    var head: String = ""
    var content: String = ""
    var time: String = ""
}
