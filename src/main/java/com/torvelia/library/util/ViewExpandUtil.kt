/*
 * Suppresses repeated taps using the id and time of the last tap, held in one state shared by
 * every caller.
 */
package com.torvelia.library.util

import android.view.View

/**
 * 防止连续点击
 */
object ViewExpandUtil {
    private const val MIN_CLICK_INTERVAL = 500L
    private var lastClickTime = 0L
    private var lastClickId = View.NO_ID

    /**
     * 同一个 View 在 500ms 内再次点击时返回 true
     */
    @JvmStatic
    fun isFastClick(v: View): Boolean {
        val now = System.currentTimeMillis()
        // Views that share an id, including several with NO_ID, count as the same view here.
        val fast = v.id == lastClickId && now - lastClickTime in 0 until MIN_CLICK_INTERVAL
        lastClickTime = now
        lastClickId = v.id
        return fast
    }
}
