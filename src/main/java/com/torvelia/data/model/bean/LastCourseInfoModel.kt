/*
 * Course an article belongs to, by id and name.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 文章所属课程
 */
class LastCourseInfoModel : Serializable {
    var course_id: String = ""
    var course_name: String = ""
}
