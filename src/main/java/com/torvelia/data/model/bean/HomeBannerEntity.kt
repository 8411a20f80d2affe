/*
 * Home carousel item that is also an IBaseLink, so it carries the jump fields of a link.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 首页轮播图
 */
class HomeBannerEntity : IBaseLink, Serializable {
    var img_path: String = ""  //图片
    var ad_name: String = ""  //广告名称

    override var level1: String? = null
    override var level2: String? = null
    override var level3: String? = null
    override var relation_param: RelationParams? = null
    override var title: String? = null
    override var link_content: String? = null
    override var share_info: ShareInfo? = null
    var is_link: Int = -1
    var link_url: String? = null

    /**
     * is_link starts at -1, which is neither of the two values IBaseLink documents, until data
     * sets it.
     */
    override fun getIs_link(): Int = is_link

    override fun getLinkUrl(): String? = link_url
}
