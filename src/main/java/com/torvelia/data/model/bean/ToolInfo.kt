package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 工具
 */
class ToolInfo : Serializable {
    var toolId: String = ""
    var sort: String = ""  //自定义排序
}
