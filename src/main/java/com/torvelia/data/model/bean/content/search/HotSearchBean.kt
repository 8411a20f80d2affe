/*
 * A hot search word that can also act as a link. It supplies the IBaseLink properties and answers
 * the interface getters from is_link and link_url.
 */
package com.torvelia.data.model.bean.content.search

import com.torvelia.data.model.bean.IBaseLink
import com.torvelia.data.model.bean.RelationParams
import com.torvelia.data.model.bean.ShareInfo

import java.io.Serializable

/**
 * 热门搜索词
 */
class HotSearchBean : IBaseLink, Serializable {
    var hot_word: String = ""

    /**
     * Non-null here, unlike the nullable level1 in WikiBlockData and AdInfo.
     */
    override var level1: String = ""  //跳转类型，空或"0"时按关键字搜索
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
