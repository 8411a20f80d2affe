/*
 * Tool shown on the assistant home page, with an integer id, a name and an icon.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 助手首页工具
 */
class ToolsBean : Serializable {
    var toolId: Int = 0
    var toolName: String = ""
    var toolIcon: String = ""
}
