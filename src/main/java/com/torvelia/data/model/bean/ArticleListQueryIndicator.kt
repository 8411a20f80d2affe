/*
 * Paging query for an article list, adding a course id and an integer sort option.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 文章列表indicator
 */
class ArticleListQueryIndicator : QueryIndicator() {
    var course_id: String = ""
    var sort: Int = 0
}
