/*
 * A related special or course; type is one of the two constants and defaults to special, with
 * counts kept as text.
 */
package com.torvelia.data.model.bean.content.special

import java.io.Serializable

/**
 * 相关专题、课程
 */
class RelativeContentBean : Serializable {
    companion object {
        const val TYPE_SPECIAL = 1 //专题
        const val TYPE_ANTHOLOGY = 2 //课程
    }

    var type: Int = TYPE_SPECIAL
    var relation_id: String = ""
    var relation_name: String = ""
    var relation_img: String = ""
    var art_count: String = "0"  //内容数
    var click_num: String = "0"  //浏览数
}
