/*
 * A carousel card: a title and a nullable list of images.
 */
package com.torvelia.data.model.bean.elementunit

import java.io.Serializable

/**
 * 图鉴轮播卡片
 */
class SwiperDataBean : Serializable {
    var title: String = ""
    var data: List<String>? = null  //图片
}
