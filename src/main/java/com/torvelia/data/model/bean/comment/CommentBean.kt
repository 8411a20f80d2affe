/*
 * Comment model that also keeps local UI state: an optimistic like toggle, local reply-list edits
 * and a reply draft. Content is split into typed segments, and only the first text (0), image (1)
 * or audio (2) segment is read.
 */
package com.torvelia.data.model.bean.comment

import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.content.AudioItem
import com.torvelia.data.model.bean.content.CommentJsonContent

import java.io.Serializable

/**
 * 评论
 */
class CommentBean : ICommentRelate, Serializable {
    var comment_id: String = ""  //评论编码
    var user_id: String = ""
    var nickname: String = ""
    var head: String = ""  //头像
    var type_name: String = ""  //认证名称
    var isDisplayCertifyIdentity: Boolean = false
    var typeName: String = ""  //所属分组，如精彩评论
    var json_content: List<CommentJsonContent>? = null  //内容：文字、图片、音频
    var time: String = ""
    var is_point: Int = 0  //1-已点赞
    var point_praise: Int = 0  //点赞数
    var reply_count: Int = 0  //回复数
    var reply_list: ArrayList<ReplyBean>? = null  //部分回复
    var is_delete: Int = 0  //1-已删除
    var is_my: Int = 0  //1-本人发表

    var fromType: Int = -1  //0-文章 1-工具 2-帖子
    var sendData: SendData? = null  //回复此条的草稿

    val isPost: Boolean
        get() = fromType == 2

    /**
     * Later text segments are ignored, and a comment with no text segment gives "".
     */
    override val realContent: String
        get() = json_content?.firstOrNull { it.type == 0 }?.content ?: ""

    /**
     * 第一张图片
     */
    val imageUrl: String
        get() = json_content?.firstOrNull { it.type == 1 }?.image?.url ?: ""

    /**
     * 音频
     */
    val audioItem: AudioItem?
        get() = json_content?.firstOrNull { it.type == 2 }?.audio

    /**
     * Creates the draft on first read and keeps it, so every later read returns the same SendData.
     */
    val cacheInfo: SendData
        get() {
            if (sendData == null) {
                sendData = SendData()
            }
            return sendData!!
        }

    /**
     * 填入回复此条所需的参数
     */
    fun supplementSendData(position: Int, fromType: Int, id: String) {
        // fromType is stored on both the comment and the draft; replyId is cleared and replyUid
        // takes this comment's user_id.
        this.fromType = fromType
        cacheInfo.also {
            it.fromType = fromType
            it.isReply = true
            it.id = id
            it.nickname = nickname
            it.commentId = comment_id
            it.replyId = ""
            it.replyUid = user_id
            it.commentPosition = position
        }
    }

    /**
     * 清空草稿内容
     */
    fun resetSendData() {
        // Does nothing if no draft exists; the reply target fields are left as they are.
        sendData?.apply {
            content = ""
            imagePath?.clear()
            audioPath = ""
            audioSize = 0
        }
    }

    /**
     * 本地先切换点赞状态
     */
    fun tempTogglePoint() {
        // For example, an unliked comment with 5 likes becomes liked with 6, and toggling again
        // returns it to 5; the count never drops below 0.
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
        // Works only as an undo of exactly one earlier toggle, since it simply toggles again.
        tempTogglePoint()
    }

    /**
     * 本地加入一条新回复
     */
    fun tempAddReply(reply: ReplyBean) {
        if (reply_list == null) {
            reply_list = arrayListOf()
        }
        // New replies go to the front, and the count rises even though reply_list holds only part
        // of the replies.
        reply_list!!.add(0, reply)
        reply_count += 1
    }

    /**
     * 本地移除一条回复
     */
    fun tempRemoveReply(reply: ReplyBean) {
        // Removes every reply with the same id, yet the count drops by one even if none matched,
        // with a floor of 0.
        reply_list?.removeAll { it.comment_reply_id == reply.comment_reply_id }
        reply_count = if (reply_count > 0) reply_count - 1 else 0
    }

    override fun popCommentObj(): Any? = this

    override fun getReportInfo(): ReportInfo {
        // Reports the first text segment as the content and REPORT_FOR_COMMENT as the target kind.
        return ReportInfo(comment_id, realContent, head, nickname, null, ReportInfo.REPORT_FOR_COMMENT)
    }

    override fun isCommentByMyself(): Boolean = is_my == 1

    override fun isCommentDelete(): Boolean = is_delete == 1
}
