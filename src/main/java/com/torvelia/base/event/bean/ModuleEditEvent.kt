package com.torvelia.base.event.bean

/**
 * 百科模块编辑完成，data 为模块内容的 JSON
 */
class ModuleEditEvent(val mid: String, val data: String)
