/*
 * Describes a file to download, where to save it and the app package and version it belongs to,
 * plus flags for how existing or installed copies are treated.
 */
package com.torvelia.data.model.bean

import com.blankj.utilcode.util.PathUtils

import java.io.Serializable

/**
 * 下载信息
 */
open class DownloadInfo : Serializable {
    var fileUrl: String = ""  //下载地址
    var fileName: String = ""
    /**
     * The default directory is resolved by PathUtils each time an instance is created.
     */
    var parentPath: String = PathUtils.getExternalAppDownloadPath()  //保存目录
    var packageName: String = ""
    var versionCode: String = ""
    var versionName: String = ""
    var hasNewerVersion: Boolean = false  //已安装时是否有新版本
    var passIfComplete: Boolean = true  //已下载完成时是否跳过下载
    var reDownload: Boolean = false  //是否重新下载
}
