/*
 * Paging query for an anthology, adding a course id and an integer sort option.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 文集indicator
 */
class AnthologyQueryIndicator : QueryIndicator() {
    var course_id: String = ""
    var sort: Int = 0
}
