/*
 * One content block; type selects text, image or audio, and image starts as an empty item while
 * audio starts null.
 */
package com.torvelia.data.model.bean.content

import java.io.Serializable

/**
 * 评论、帖子的内容块
 */
class CommentJsonContent : Serializable {
    var type: Int = 0  //0-文字 1-图片 2-音频
    var content: String? = null
    var image: CommentImageItem = CommentImageItem()
    var audio: AudioItem? = null
}
