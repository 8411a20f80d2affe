package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 公告
 */
class NoticeInfo : Serializable {
    var id: String = ""
    var title: String = ""
    var content: String = ""
    var time: String = ""  //发布时间（秒）
    var isRead: Boolean = false  //是否已读
    var isDelete: Boolean = false

    fun hasBeenRead(): Boolean {
        return isRead
    }
}
