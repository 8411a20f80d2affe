package com.torvelia.base.event.bean

/**
 * 工具排序已保存
 */
class ToolSaveEvent(val toolId: String)
