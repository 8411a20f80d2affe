/*
 * Holds the parts of the assistant home page; each starts null and stays so unless set.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 助手首页
 */
class HomeInfoWrapper : Serializable {
    var banner: List<HomeBannerEntity>? = null
    var version_banner: List<VersionBannerInfo>? = null
    var helper_info: AssistInfo? = null
    var share_info: ShareInfo? = null
    var modules: List<ModuleBean>? = null
}
