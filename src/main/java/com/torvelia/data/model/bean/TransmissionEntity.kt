/*
 * Pass-through data from a push or an external link that is also an IBaseLink, plus a callback
 * flag and id. is_link is -1 until set, which is neither value IBaseLink documents.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 推送/外链透传数据
 */
class TransmissionEntity : IBaseLink, Serializable {
    override var level1: String? = null
    override var level2: String? = null
    override var level3: String? = null
    override var relation_param: RelationParams? = null
    override var title: String? = null
    override var link_content: String? = null
    override var share_info: ShareInfo? = null
    var is_link: Int = -1
    var link_url: String? = null

    var is_recode_open: Int = 0  //是否回传
    var callback_tpd_id: String = ""

    override fun getIs_link(): Int = is_link

    override fun getLinkUrl(): String? = link_url
}
