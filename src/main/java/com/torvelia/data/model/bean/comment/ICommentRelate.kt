/*
 * Shared contract that lets one long-press menu copy, open, delete or report a comment or a reply
 * alike.
 */
package com.torvelia.data.model.bean.comment

import com.torvelia.data.model.bean.ReportInfo

/**
 * 评论与回复的共同操作（长按弹窗：复制、详情、删除、举报）
 */
interface ICommentRelate {
    /**
     * 文字内容
     */
    val realContent: String

    /**
     * 查看详情时打开的评论，回复没有详情
     */
    fun popCommentObj(): Any?

    fun getReportInfo(): ReportInfo

    fun isCommentByMyself(): Boolean

    fun isCommentDelete(): Boolean
}
