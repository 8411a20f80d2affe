/*
 * A named card whose data list nests more cards of this same type.
 */
package com.torvelia.data.model.bean.elementunit

import java.io.Serializable

/**
 * 图鉴卡片
 */
class CardDataBean : Serializable {
    var page_name: String = ""
    var data: List<CardDataBean>? = null  //分类下的卡片
}
