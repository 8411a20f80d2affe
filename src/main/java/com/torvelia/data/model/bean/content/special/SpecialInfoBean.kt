/*
 * Base data for an anthology list header. Each sub_* getter returns its stored value unless empty,
 * then falls back to the matching open special* property that subclasses override.
 */
package com.torvelia.data.model.bean.content.special

import com.torvelia.data.model.bean.ShareInfo

import java.io.Serializable

/**
 * @Description: 文集列表基本信息
 */
open class SpecialInfoBean(
        var nickname: String = "",
        var head: String = "",
        var user_id: String = "",
        var is_write: String = "",
        var art_count: String = "0",
        var click_num: String = "0",
        var type: String = "",
        var share_info: ShareInfo = ShareInfo(),
        var game_name: String = "",
        var game_id: String = ""
) : Serializable {
    var sub_icon: String = ""  //专题图标，为空时取specialIcon
        get() {
            return if (field.isEmpty()) specialIcon else field
        }

    var sub_name: String = ""  //专题名称，为空时取specialName
        get() {
            return if (field.isEmpty()) specialName else field
        }

    var sub_intro: String = ""  //专题简介，为空时取specialIntro
        get() {
            return if (field.isEmpty()) specialIntro else field
        }

    /**
     * These return empty here, so without an override an empty sub_* value stays empty.
     */
    open val specialIcon: String
        get() = ""

    open val specialIntro: String
        get() = ""

    open val specialName: String
        get() = ""
}
