package com.torvelia.library.util

/**
 * 时间换算与格式化
 */
object DateUtil {

    /**
     * 服务器时间戳（秒）转毫秒
     */
    @JvmStatic
    fun toMillis(seconds: Long) = seconds * 1000
}
