/*
 * A reply under a comment that feeds the shared long-press menu and keeps its own draft for
 * replying to it. supplementSendData fills that draft through cacheInfo. The like state changes
 * locally first through tempTogglePoint, and rollbackPoint reverts it.
 */
package com.torvelia.data.model.bean.comment

import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.content.CommentJsonContent

import java.io.Serializable

/**
 * 回复
 */
class ReplyBean : ICommentRelate, Serializable {
    var comment_reply_id: String = ""  //回复编码
    var comment_id: String = ""  //所属评论
    var user_id: String = ""
    var nickname: String = ""
    var head: String = ""  //头像
    var reply_uid: String = ""  //被回复的用户
    var reply_nickname: String = ""  //被回复的昵称
    var json_content: List<CommentJsonContent>? = null  //内容
    var time: String = ""
    var is_point: Int = 0  //1-已点赞
    var point_praise: Int = 0  //点赞数
    var reply_count: Int = 0
    var is_delete: Int = 0  //1-已删除
    var is_my: Int = 0  //1-本人发表

    /**
     * Stays -1 until supplementSendData sets it.
     */
    var fromType: Int = -1  //0-文章 1-工具 2-帖子
    var sendData: SendData? = null  //回复此条的草稿

    /**
     * Text of the first type-0 block; a null list, no text block or null content all give "".
     */
    override val realContent: String
        get() = json_content?.firstOrNull { it.type == 0 }?.content ?: ""

    /**
     * 第一张图片
     */
    val imageUrl: String
        get() = json_content?.firstOrNull { it.type == 1 }?.image?.url ?: ""

    /**
     * 回复的是另一条回复时显示 @昵称
     */
    val isShawAtNickname: Boolean
        get() = reply_nickname.isNotEmpty()

    val cacheInfo: SendData
        get() {
            // Created on first read and stored, so later reads return the same draft along with
            // any text typed into it.
            if (sendData == null) {
                sendData = SendData()
            }
            return sendData!!
        }

    /**
     * 填入回复此条所需的参数
     */
    fun supplementSendData(commentPosition: Int, fromType: Int, id: String, replyPosition: Int) {
        // Sets fromType on both the reply and its draft. The draft targets this reply, so
        // nickname, replyId and replyUid come from this reply's author and id.
        this.fromType = fromType
        cacheInfo.also {
            it.fromType = fromType
            it.isReply = true
            it.id = id
            it.nickname = nickname
            it.commentId = comment_id
            it.replyId = comment_reply_id
            it.replyUid = user_id
            it.commentPosition = commentPosition
        }
    }

    /**
     * 本地先切换点赞状态
     */
    fun tempTogglePoint() {
        // Only is_point 1 counts as liked. Unliking floors the count at 0, e.g. 1 and 0 become 0
        // and 0.
        if (is_point == 1) {
            is_point = 0
            point_praise = if (point_praise > 0) point_praise - 1 else 0
        } else {
            is_point = 1
            point_praise += 1
        }
    }

    /**
     * 请求失败时撤销 tempTogglePoint
     */
    fun rollbackPoint() {
        // Toggles once more, e.g. a liked reply with 5 goes to 0 and 4, then back to 1 and 5.
        tempTogglePoint()
    }

    override fun popCommentObj(): Any? = null

    override fun getReportInfo(): ReportInfo {
        return ReportInfo(comment_reply_id, realContent, head, nickname, reply_nickname, ReportInfo.REPORT_FOR_REPLY)
    }

    override fun isCommentByMyself(): Boolean = is_my == 1

    override fun isCommentDelete(): Boolean = is_delete == 1
}
