/*
 * Paging query for a post's detail, keyed by post id.
 */
package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 帖子详情indicator
 */
class PostsDetailIndicator : QueryIndicator() {
    var invi_id: String = ""
}
