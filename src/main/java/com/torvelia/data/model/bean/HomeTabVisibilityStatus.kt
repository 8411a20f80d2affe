/*
 * Carries whether the home page shows one extra tab; false until set.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 首页tab显示状态
 */
class HomeTabVisibilityStatus : Serializable {
    var isShowXiaoMiTab: Boolean = false
}
