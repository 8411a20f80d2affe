/*
 * Paging query that adds an article id, empty by default, for listing anthologies.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 文集列表indicator
 */
class AnthologyListQueryIndicator : QueryIndicator() {
    var articleId: String = ""
}
