package com.torvelia.base.event.bean

/**
 * 详情网页加载完成
 */
class WebContentPagerFinishEvent
