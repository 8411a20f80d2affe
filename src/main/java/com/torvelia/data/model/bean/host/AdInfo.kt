/*
 * Splash-screen ad: image, display length and take-down time as text, plus the IBaseLink fields so
 * a tap can follow a link, answered through is_link and link_url.
 */
package com.torvelia.data.model.bean.host

import com.torvelia.data.model.bean.IBaseLink
import com.torvelia.data.model.bean.RelationParams
import com.torvelia.data.model.bean.ShareInfo

import java.io.Serializable

/**
 * 启动页广告
 */
class AdInfo : IBaseLink, Serializable {
    var img_path: String = ""  //广告图
    /**
     * Seconds held as text, so the value must be parsed before it is used for timing.
     */
    var display_period: String = ""  //展示时长（秒）
    var down_time: String = ""  //下架时间

    override var level1: String? = null
    override var level2: String? = null
    override var level3: String? = null
    override var relation_param: RelationParams? = null
    override var title: String? = null
    override var link_content: String? = null
    override var share_info: ShareInfo? = null
    var is_link: Int = -1
    var link_url: String? = null

    override fun getIs_link(): Int = is_link

    override fun getLinkUrl(): String? = link_url
}
