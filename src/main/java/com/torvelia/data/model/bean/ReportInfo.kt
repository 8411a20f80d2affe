package com.torvelia.data.model.bean

data class ReportInfo(
    var id: String, //举报的eventId
    var content: String, //内容
    var head: String, //头像
    var nickName: String, //用户名
    var replyName: String?, //回复的用户名
    var type: Int = 0//区分是文章评论，回复还是回答评论，回复，问题，文章 0:评论 1：回复，2：问题 3：回答 4：文章
) {
    /**
     * type takes these values. Post (5) and none (-1) are not listed in the type comment above.
     */
    companion object {
        const val REPORT_FOR_COMMENT = 0
        const val REPORT_FOR_REPLY = 1
        const val REPORT_FOR_QUESTION = 2
        const val REPORT_FOR_ANSWER = 3
        const val REPORT_FOR_ARTICLE = 4 //文章
        const val REPORT_FOR_POST = 5 //帖子
        const val REPORT_FOR_NONE = -1
    }
}
