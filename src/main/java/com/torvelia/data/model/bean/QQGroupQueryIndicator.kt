package com.torvelia.data.model.bean

import com.torvelia.base.indicator.QueryIndicator

/**
 * QQ群indicator
 */
class QQGroupQueryIndicator : QueryIndicator()
