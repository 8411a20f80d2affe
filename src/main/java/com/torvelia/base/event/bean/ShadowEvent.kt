package com.torvelia.base.event.bean

/**
 * 弹窗显示或关闭时的首页遮罩
 */
class ShadowEvent(val show: Boolean)
