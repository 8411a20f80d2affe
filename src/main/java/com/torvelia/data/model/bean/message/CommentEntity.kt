/*
 * A comment notice pairing my own comment with the other user's response, and exposing their text
 * and audio from the block list.
 */
package com.torvelia.data.model.bean.message

import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.content.AudioItem
import com.torvelia.data.model.bean.content.CommentJsonContent

import java.io.Serializable

/**
 * 评论消息：他人对我的内容的评论或回复
 */
class CommentEntity : Serializable {
    var type: Int = 0  //0、1-文章 4、5-工具 6、7-帖子
    var art_id: String = ""  //文章、工具或帖子编码
    var art_type: Int = 0
    var art_user_id: String = ""  //作者
    var comment_id: String = ""
    /**
     * Also the source of myContent.
     */
    var comment_info: CommentBean = CommentBean()  //我的评论
    var modules_child_info: ModulesChildInfo = ModulesChildInfo()  //所属工具
    var nickname: String = ""  //对方昵称
    var head: String = ""  //对方头像
    var time: String = ""
    var is_delete: Int = 0  //1-已删除
    var isAuthor_2: Boolean = false  //对方是否作者
    var isAuthorizeUser_2: Boolean = false  //对方是否认证用户

    var other_user_id: String = ""  //对方
    var other_reply_id: String = ""  //对方的回复
    var other_content: String = ""  //对方的内容
    /**
     * Blocks of the other user's response. otherContent takes the first text block and falls back
     * to other_content, e.g. a list holding only audio yields other_content. otherAudioItem takes
     * the first audio block, or null if there is none.
     */
    var other_json_content: List<CommentJsonContent>? = null

    /**
     * 我的评论内容
     */
    val myContent: String?
        get() = comment_info.realContent

    /**
     * 对方的文字内容
     */
    val otherContent: String?
        get() = other_json_content?.firstOrNull { it.type == 0 }?.content ?: other_content

    /**
     * 对方的音频
     */
    val otherAudioItem: AudioItem?
        get() = other_json_content?.firstOrNull { it.type == 2 }?.audio
}
