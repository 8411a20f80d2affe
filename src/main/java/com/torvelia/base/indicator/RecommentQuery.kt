package com.torvelia.base.indicator

/**
 * 推荐indicator
 */
class RecommentQuery : QueryIndicator()
