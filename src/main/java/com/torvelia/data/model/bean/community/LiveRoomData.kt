package com.torvelia.data.model.bean.community

import java.io.Serializable

/**
 * 直播间
 */
class LiveRoomData : Serializable {
    var roomName: String = ""  //直播间名称
    var nickname: String = ""  //主播昵称
    var previewRoomIcon: String = ""  //封面
    var browserCount: String = ""  //观看人数
    var uriPath: String = ""  //app内打开地址
    var pcLiveUrl: String = ""  //网页地址
}
