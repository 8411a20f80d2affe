package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 消息indicator
 */
class MessageQueryIndicator : QueryIndicator()
