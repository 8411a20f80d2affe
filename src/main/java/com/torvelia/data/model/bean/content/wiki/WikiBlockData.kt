/*
 * An entry in a wiki module that doubles as a link. Its IBaseLink properties may all be null, and
 * the interface getters return its own is_link and link_url.
 */
package com.torvelia.data.model.bean.content.wiki

import com.torvelia.data.model.bean.IBaseLink
import com.torvelia.data.model.bean.RelationParams
import com.torvelia.data.model.bean.ShareInfo

import java.io.Serializable

/**
 * 百科模块中的条目
 */
class WikiBlockData(
        var type: String = ""  //编辑列表中 "1"、"2" 为分组标题
) : IBaseLink, Serializable {
    var modules_child_id: String = ""
    var modules_child_name: String = ""
    var modules_child_icon: String = ""
    /**
     * is_new and is_hot are int flags that default to 0.
     */
    var is_new: Int = 0
    var is_hot: Int = 0

    override var level1: String? = null
    override var level2: String? = null
    override var level3: String? = null
    override var relation_param: RelationParams? = null
    override var title: String? = null
    override var link_content: String? = null
    override var share_info: ShareInfo? = null
    /**
     * Starts at -1 until set.
     */
    var is_link: Int = -1
    var link_url: String? = null

    override fun getIs_link(): Int = is_link

    override fun getLinkUrl(): String? = link_url
}
