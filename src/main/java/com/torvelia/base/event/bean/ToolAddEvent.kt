package com.torvelia.base.event.bean

/**
 * 添加了工具
 */
class ToolAddEvent(val toolId: String)
