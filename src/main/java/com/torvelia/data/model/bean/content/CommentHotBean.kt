/*
 * Holds just a comment count, starting at zero.
 */
package com.torvelia.data.model.bean.content

import java.io.Serializable

class CommentHotBean : Serializable {
    var comment_count: Int = 0  //评论数
}
