/*
 * One course row with name and icon; article and view counts are text defaulting to "0".
 */
package com.torvelia.data.model.bean.content

import java.io.Serializable

/**
 * 课程列表条目
 */
class AnthologyListItemBean : Serializable {
    var courseId: String = ""
    var courseName: String = ""
    var courseIcon: String = ""
    var articleCount: String = "0"  //文章数
    var browserNum: String = "0"  //浏览数
}
