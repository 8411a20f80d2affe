/*
 * One image address inside a content block, empty by default.
 */
package com.torvelia.data.model.bean.content

import java.io.Serializable

/**
 * 图片
 */
class CommentImageItem : Serializable {
    var url: String = ""
}
