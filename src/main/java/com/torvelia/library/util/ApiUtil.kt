package com.torvelia.library.util

import android.os.Build

/**
 * 系统版本判断
 */
object ApiUtil {

    @JvmStatic
    fun checkSdkLevel(level: Int) = Build.VERSION.SDK_INT >= level
}
