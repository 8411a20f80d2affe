package com.torvelia.data.model.bean.content.search

import com.torvelia.data.model.bean.RelationParams

import java.io.Serializable

/**
 * 热门搜索词
 */
class HotSearchBean : Serializable {
    var hot_word: String = ""
    var level1: String = ""  //跳转类型，空或"0"时按关键字搜索
    var relation_param: RelationParams = RelationParams()
}
