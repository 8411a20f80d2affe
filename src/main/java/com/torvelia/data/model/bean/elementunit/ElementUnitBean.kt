/*
 * A collection page with its name, cards and tab cards; both lists start empty.
 */
package com.torvelia.data.model.bean.elementunit

import java.io.Serializable

/**
 * 图鉴页
 */
class ElementUnitBean : Serializable {
    var page_name: String = ""
    var data: List<CardDataBean> = arrayListOf()
    var tab_data: List<CardDataBean> = arrayListOf()  //分类标签
}
