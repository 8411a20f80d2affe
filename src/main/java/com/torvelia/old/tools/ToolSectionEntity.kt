/*
 * A row of the grouped tool list for a SectionEntity adapter: a header, which can be draggable, or
 * a tool item marked as custom.
 */
package com.torvelia.old.tools

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 工具分组中的一行：标题(可拖动排序的"我的工具"或"更多工具")或工具(是否为我的工具)
 */
class ToolSectionEntity<T> : SectionEntity<T> {
    var isCustom: Boolean = false
    var isDraggable: Boolean = false

    constructor(t: T, isCustom: Boolean) : super(t) {
        this.isCustom = isCustom
    }

    constructor(isHeader: Boolean, header: String, isDraggable: Boolean) : super(isHeader, header) {
        this.isDraggable = isDraggable
    }
}
