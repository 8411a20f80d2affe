package com.torvelia.data.model.bean

import com.torvelia.data.model.bean.ucenter.UserInfo

import java.io.Serializable

/**
 * 精选内容条目
 */
class HotDiscussionBean : Serializable {
    var title: String = ""
    var intro: String = ""
    var img: String = ""
    var date: String = ""  //更新时间
    var is_new: Int = 0
    var is_hot: Int = 0
    var user_info: UserInfo? = null
    var last_course_info: LastCourseInfoModel? = null  //收录课程
}
