package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 工具列表条目
 */
class ToolListItem : Serializable {
    var tool_id: String = ""
    var tool_name: String = ""
    var tool_icon: String = ""
    var game_name: String = ""
    var level1: String = ""  //跳转类型
    var relation_param: RelationParams = RelationParams()
    var share_info: ShareInfo? = null
}
