package com.torvelia.data.model.bean.content

import com.torvelia.data.model.bean.ucenter.UserInfo

import java.io.Serializable

/**
 * 私信消息
 */
class ChatItem : Serializable {
    var uid: String = ""  //发送者
    var receive_uid: String = ""  //接收者
    var type: Int = 0  //0-文字 1-图片
    var content: String = ""  //文字或图片地址
    var width: Int = 0  //图片宽
    var height: Int = 0  //图片高
    var user_info: UserInfo = UserInfo()
}
