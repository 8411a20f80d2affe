package com.torvelia.data.model.bean.message

import java.io.Serializable

/**
 * 消息会话
 */
class MessageEntity : Serializable {
    var is_red_dot: Int = 0  //1-显示红点
    var red_cnt: String = "0"  //未读数
}
