package com.torvelia.base.event.bean

/**
 * 列表回到顶部
 */
class GotoTopEvent
