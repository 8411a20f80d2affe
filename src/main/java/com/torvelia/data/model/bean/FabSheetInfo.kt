/*
 * Quick-entry item for a home module; its list position defaults to 0 outside the constructor.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 助手首页模块快捷入口
 */
class FabSheetInfo(
        var module_id: String,
        var module_name: String
) : Serializable {
    var realLayoutPosition: Int = 0  //模块在列表中的位置
}
