package com.torvelia.base.event.bean

/**
 * 标题栏双击，回到顶部
 */
class DoubleClickEvent
