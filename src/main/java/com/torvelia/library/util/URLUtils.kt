package com.torvelia.library.util

/**
 * 链接判断
 */
object URLUtils {

    /**
     * 路径（不含 ? 之后的参数）以 .gif 结尾
     */
    @JvmStatic
    fun isGifUrl(url: String) = url.substringBefore('?').endsWith(".gif", ignoreCase = true)
}
