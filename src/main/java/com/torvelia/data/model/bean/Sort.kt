/*
 * Module order entry: module id plus top and show flags as strings.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 模块排序
 */
class Sort : Serializable {
    var m_id: String = ""  //模块编码
    var is_top: String = "0"
    var is_show: String = "1"
}
