package com.torvelia.base.event.bean

/**
 * 模块置顶或显示状态变化
 */
class ModuleStatusEvent(val mid: String?, val isTop: String? = null, val isShow: String? = null)
