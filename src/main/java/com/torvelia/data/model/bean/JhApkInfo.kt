/*
 * App version info that inherits every download field from DownloadInfo.
 */
package com.torvelia.data.model.bean

/**
 * 应用版本信息
 */
class JhApkInfo : DownloadInfo() {
    var app_update_content: String = ""  //更新内容
    var isForceUpdate: Boolean = false  //是否强制更新
    var share_info: ShareInfo = ShareInfo()  //应用分享信息
}
