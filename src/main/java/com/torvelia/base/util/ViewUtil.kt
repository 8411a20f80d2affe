package com.torvelia.base.util

import android.app.Activity
import android.view.View
import com.torvelia.base.findActivity

/**
 * View 相关工具
 */
object ViewUtil {

    /**
     * 查找 View 所在的 Activity。Callers use the result directly, so a view outside any activity
     * fails here rather than later.
     */
    fun findActivity(view: View?): Activity =
        view?.findActivity() ?: throw IllegalStateException("$view is not inside an activity")

    /**
     * 按给定宽度测量 View 的高度（布局之前使用）
     */
    fun measureHeight(view: View, width: Int): Int {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        return view.measuredHeight
    }
}
