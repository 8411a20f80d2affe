/*
 * Groups an anthology's cover entries under a title and course_id; type starts as "1".
 */
package com.torvelia.data.model.bean.content.special

import java.io.Serializable

/**
 * 文集封面数据集合类
 */
class SpecialItemBean(
        var title: String,
        var course_id: String,
        var data: ArrayList<SpecialDataBean>
) : Serializable {
    var type: String = "1"
}
