/*
 * Tag name and optional child tags shown on a tag content page.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 标签内容页的标签信息
 */
class TagContentTagInfo : Serializable {
    var tagName: String = ""
    var childTagList: List<ChildTagInfo>? = null
}
