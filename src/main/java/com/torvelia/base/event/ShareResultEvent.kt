package com.torvelia.base.event

/**
 * 分享结果：shareStatus 1 成功，0 失败，2 取消
 */
class ShareResultEvent(val shareType: Int, val shareStatus: Int)
