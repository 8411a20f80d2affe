/*
 * Parameters of a jump target, each a nullable string that stays null unless set. Each of the
 * sixteen key constants holds exactly the name of its matching property, so ART_ID is "art_id",
 * and keys built from them line up with the field names.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 跳转关联参数
 */
open class RelationParams : Serializable {
    /**
     * Renaming a property without its constant breaks this one-to-one match.
     */
    companion object {
        const val APP_ID = "app_id"
        const val G_ID = "g_id"
        const val AC_ID = "ac_id"
        const val SPECIAL_ID = "special_id"
        const val ART_ID = "art_id"
        const val TAG_ID = "tag_id"
        const val TOOL_ID = "tool_id"
        const val QUESTION_ID = "question_id"
        const val ANSWER_ID = "answer_id"
        const val COMMENT_ID = "comment_id"
        const val REPLY_ID = "reply_id"
        const val RELATION_URL = "relation_url"
        const val SUB_ID = "sub_id"
        const val COURSE_ID = "course_id"
        const val INVI_ID = "invi_id"
        const val RECEIVE_USER_ID = "receive_user_id"
    }

    var app_id: String? = null
    var g_id: String? = null
    var ac_id: String? = null
    var special_id: String? = null
    var art_id: String? = null  //文章
    var tag_id: String? = null  //标签
    var tool_id: String? = null  //工具
    var question_id: String? = null
    var answer_id: String? = null
    var comment_id: String? = null  //评论
    var reply_id: String? = null  //回复
    var relation_url: String? = null  //链接
    var sub_id: String? = null  //专题
    var course_id: String? = null  //课程
    var invi_id: String? = null  //帖子
    var receive_user_id: String? = null  //私信对象
}
