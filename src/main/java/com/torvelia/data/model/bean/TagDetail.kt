/*
 * Tag detail page data: name, icon, aliases, description, related tags, and counts kept as strings
 * that default to "0".
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 标签详情
 */
class TagDetail : Serializable {
    var tagName: String = ""
    var tagIcon: String = ""
    var alias_names: String = ""  //别名
    var des: String = ""  //描述
    var art_cnt: String = "0"  //内容数
    var click_num: String = "0"  //浏览数
    var relationTags: List<ChildTagInfo>? = null  //相关标签
}
