package com.torvelia.base.event.bean

/**
 * 邀请码兑换成功
 */
class CodeExchangeSuccessEvent
