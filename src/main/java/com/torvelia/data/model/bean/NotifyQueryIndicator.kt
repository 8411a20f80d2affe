package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * 系统通知indicator
 */
class NotifyQueryIndicator : QueryIndicator()
