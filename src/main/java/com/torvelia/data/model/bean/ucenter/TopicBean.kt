/*
 * One course with its counts, game, author and intro. is_include_art shows whether it holds the
 * current article, and isSelect is a local flag starting false.
 */
package com.torvelia.data.model.bean.ucenter

import java.io.Serializable

/**
 * 课程（文集）
 */
class TopicBean(
        var course_id: String = "",
        var course_name: String = "",
        var course_icon: String = "",
        var art_count: String = "0",  //文章数
        var game_name: String = "",
        var is_include_art: Int = 0,  //是否已收录当前文章 1-是
        var nickname: String = "",
        var course_intro: String = "",
        var game_id: String = ""
) : Serializable {
    var isSelect: Boolean = false  //编辑时是否勾选
}
