/*
 * Version notice strip with an id and a title.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 版本提示条
 */
class VersionBannerInfo : Serializable {
    var id: String = ""
    var title: String = ""
}
