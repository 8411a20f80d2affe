package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 分享信息
 */
class ShareInfo : Serializable {
    var share_title: String = ""  //分享标题
    var share_desc: String = ""  //分享描述
    var share_icon: String = ""  //分享图标
    var share_url: String = ""  //分享链接

    /****视频分享弹窗参数****/
    var type: String = "0"  //"2"横屏全屏 "1"竖屏全屏 "0"非全屏
    var index: Int = 0  //清晰度 0-高 1-低
    @get:JvmName("isClarityVisible")
    var clarityVisible: Boolean = false  //是否显示清晰度切换
}
