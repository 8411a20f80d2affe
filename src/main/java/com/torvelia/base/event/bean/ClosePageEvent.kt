package com.torvelia.base.event.bean

/**
 * 关闭引导、签到等页面
 */
class ClosePageEvent
