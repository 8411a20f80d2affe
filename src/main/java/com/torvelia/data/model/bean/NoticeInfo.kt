/*
 * Announcement with read and delete flags that is also an IBaseLink. Its title overrides the
 * nullable interface title with a non-null empty default.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 公告
 */
class NoticeInfo : IBaseLink, Serializable {
    var id: String = ""
    override var title: String = ""
    var content: String = ""
    var time: String = ""  //发布时间（秒）
    var isRead: Boolean = false  //是否已读
    var isDelete: Boolean = false

    override var level1: String? = null
    override var level2: String? = null
    override var level3: String? = null
    override var relation_param: RelationParams? = null
    override var link_content: String? = null
    override var share_info: ShareInfo? = null
    /**
     * -1 until set, which is neither value IBaseLink documents.
     */
    var is_link: Int = -1
    var link_url: String? = null

    /**
     * Returns the same value as isRead.
     */
    fun hasBeenRead(): Boolean {
        return isRead
    }

    override fun getIs_link(): Int = is_link

    override fun getLinkUrl(): String? = link_url
}
