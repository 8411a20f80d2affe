/*
 * Paging query for a tag's content by tag id and sort type string.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 标签详情indicator
 */
class TagDetailQuery : QueryIndicator() {
    var tagID: String = ""
    var sortType: String = ""
}
