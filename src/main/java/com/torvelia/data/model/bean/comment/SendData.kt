/*
 * Draft of a comment or reply. Target fields say where it goes, content fields hold text, images
 * and audio, and the derived flags tell whether anything can be sent.
 */
package com.torvelia.data.model.bean.comment

import java.io.Serializable

/**
 * 发表评论、回复的草稿
 */
class SendData(
        var fromType: Int = 0,  //0-文章 1-工具 2-帖子
        var isReply: Boolean = false,  //是否回复
        var id: String = "",  //文章、工具或帖子编码
        var nickname: String = ""  //评论或回复的对象
) : Serializable {
    var commentId: String? = null  //回复的评论
    var replyId: String? = null  //回复的回复
    var replyUid: String? = null  //回复的用户
    var commentPosition: Int = -1  //评论在列表中的位置
    var is_at: Int = 0  //是否@对方

    var content: String? = null  //文字
    var imagePath: ArrayList<String>? = null  //上传用的图片路径
    var pathList: ArrayList<String>? = null  //选图时的原图路径，仅预览用
    var audioPath: String? = null  //音频
    var audioSize: Int = 0  //音频时长
    var realContent: String? = null  //提交的内容 json

    val isPost: Boolean
        get() = fromType == 2

    val isHasPicOrAudio: Boolean
        get() = !imagePath.isNullOrEmpty() || !audioPath.isNullOrEmpty()

    /**
     * True with text or with any media, e.g. empty content plus one image path.
     */
    val isSendContentNotEmpty: Boolean
        get() = !content.isNullOrEmpty() || isHasPicOrAudio

    /**
     * 复制草稿内容
     */
    fun copyData(data: SendData?) {
        // Null input is ignored. Only the five content fields are copied, sharing the same list
        // objects, while the target fields stay as they are.
        if (data == null) return
        content = data.content
        imagePath = data.imagePath
        pathList = data.pathList
        audioPath = data.audioPath
        audioSize = data.audioSize
    }
}
