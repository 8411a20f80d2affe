/*
 * A tag with its id, its name and an optional list of content items.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 标签及其内容
 */
class TagContnetListInfo : Serializable {
    var tagId: String = ""
    var tagName: String = ""
    var contentList: List<ContentListInfo>? = null
}
