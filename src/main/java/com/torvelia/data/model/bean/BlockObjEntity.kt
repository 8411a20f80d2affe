package com.torvelia.data.model.bean

import com.torvelia.data.model.bean.bean.ClassificationItemEntity

import java.io.Serializable

/**
 * 全部分类
 */
class BlockObjEntity(
        var course_cnt: Int = 0,  //课程数
        var art_cnt: Int = 0,  //文章数
        var re_cate: ArrayList<ClassificationItemEntity>? = null  //分类
) : Serializable
