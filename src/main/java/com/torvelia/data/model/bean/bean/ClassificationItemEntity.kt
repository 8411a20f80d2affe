package com.torvelia.data.model.bean.bean

import java.io.Serializable

/**
 * 分类
 */
class ClassificationItemEntity(
        var id: String? = null,
        var name: String = "",
        var p_id: Int = 0,  //上级分类
        var img: String = "",
        var sort: Int = 0,
        var update_time: Long = 0,
        var children: ArrayList<ClassificationItemEntity>? = null,  //子分类
        var resId: Int = 0  //本地图标
) : Serializable
