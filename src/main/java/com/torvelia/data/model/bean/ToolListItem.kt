/*
 * Tool list entry that is also an IBaseLink. It narrows level1 and relation_param to non-null
 * types, defaulting to "" and a fresh RelationParams, so code using this type directly needs no
 * null checks there; read through IBaseLink, they are still typed nullable.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 工具列表条目
 */
class ToolListItem : IBaseLink, Serializable {
    var tool_id: String = ""
    var tool_name: String = ""
    var tool_icon: String = ""
    var game_name: String = ""

    override var level1: String = ""  //跳转类型
    override var level2: String? = null
    override var level3: String? = null
    override var relation_param: RelationParams = RelationParams()
    override var title: String? = null
    override var link_content: String? = null
    override var share_info: ShareInfo? = null
    var is_link: Int = -1
    var link_url: String? = null

    override fun getIs_link(): Int = is_link

    override fun getLinkUrl(): String? = link_url
}
