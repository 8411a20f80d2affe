/*
 * Holds one anthology's details and supplies course_icon, course_intro and course_name as the
 * special* values that SpecialInfoBean's sub_* getters fall back to when empty.
 */
package com.torvelia.data.model.bean.content.special

import com.torvelia.data.model.bean.LastSubInfoModel

/**
 * 文集详细结构类
 */
class AnthologyInfoBean(
        var course_id: String,
        var course_name: String,
        var course_icon: String,
        var course_intro: String,
        var last_sub_info: LastSubInfoModel
) : SpecialInfoBean() {
    override val specialIcon: String
        get() = course_icon
    override val specialIntro: String
        get() = course_intro
    override val specialName: String
        get() = course_name
}
