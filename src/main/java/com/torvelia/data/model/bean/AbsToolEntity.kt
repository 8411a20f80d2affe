/*
 * Holds the user's own tools and the other tools as two separate nullable lists.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 全部工具：我的工具与其他工具
 */
class AbsToolEntity : Serializable {
    var customTool: MutableList<ToolInfo>? = null
    var otherTool: MutableList<ToolInfo>? = null
}
