package com.torvelia.base.event.bean

/**
 * 攻略的已解决人数变化
 */
class RaiderEvent(val artId: String, val resolvedCount: String)
