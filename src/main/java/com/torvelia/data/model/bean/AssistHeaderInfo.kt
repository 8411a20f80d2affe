/*
 * Header data for the assistant home page.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 助手首页头部
 */
class AssistHeaderInfo : Serializable {
    var bannerList: List<HomeBannerEntity>? = null
    var versionBannerInfoList: List<VersionBannerInfo>? = null
    var assistInfo: AssistInfo? = null

    fun isInfoEmpty(): Boolean {
        // Emptiness is judged by version banners alone, and null counts as empty.
        return versionBannerInfoList.isNullOrEmpty()
    }
}
