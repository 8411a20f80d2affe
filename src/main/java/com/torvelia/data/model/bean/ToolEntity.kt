/*
 * Tool detail: its URL and optional share info.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 工具详情
 */
class ToolEntity : Serializable {
    var tool_url: String = ""
    var share_info: ShareInfo? = null
}
