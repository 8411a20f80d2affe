/*
 * Tagged content item pairing a data type string with an optional article.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 标签下的内容
 */
class ContentListInfo : Serializable {
    var dataType: String = ""  //1-攻略
    var data: Article? = null
}
