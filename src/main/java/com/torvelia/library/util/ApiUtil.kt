/*
 * Small static helpers for an Android version check and global layout listener removal, callable
 * from Java as statics.
 */
package com.torvelia.library.util

import android.os.Build
import android.view.ViewTreeObserver

/**
 * 系统版本判断
 */
object ApiUtil {

    /**
     * True when the running system's API level is at least level, e.g. level 21 on an API 23
     * device.
     */
    @JvmStatic
    fun checkSdkLevel(level: Int) = Build.VERSION.SDK_INT >= level

    /**
     * 移除全局布局监听
     */
    @JvmStatic
    fun removeOnGlobalLayoutListener(observer: ViewTreeObserver, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        observer.removeOnGlobalLayoutListener(listener)
    }
}
