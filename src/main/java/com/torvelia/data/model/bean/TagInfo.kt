/*
 * Tag entry with icon, level and custom sort, all strings; the optional relation params point a
 * lower-level tag at its article.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 标签
 */
class TagInfo : Serializable {
    var tagId: String = ""
    var tagName: String = ""
    var tagIcon: String = ""  //图标
    var level: String = ""  //标签层级 2、3-子标签
    var sort: String = ""  //自定义排序
    var relationParam: RelationParams? = null  //二、三级标签打开的文章
}
