/*
 * Game tool home page data: a tool list that is empty, not null, by default.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 游戏工具首页
 */
class GameIndexEntity : Serializable {
    var tool_list: List<ToolListItem> = arrayListOf()
}
