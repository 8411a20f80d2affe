/*
 * Turns server timestamps in seconds into display strings; every format goes through formatDate,
 * which multiplies by 1000 and formats in Locale.CHINA with the device's default time zone.
 */
package com.torvelia.library.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间换算与格式化
 */
object DateUtil {
    /**
     * Units are seconds, matching the server timestamps, so DAY is 86400.
     */
    private const val MINUTE = 60L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /**
     * 服务器时间戳（秒）转毫秒
     */
    @JvmStatic
    fun toMillis(seconds: Long) = seconds * 1000

    /**
     * 服务器时间戳（秒）按 pattern 格式化，如 "MM-dd" 得到 "03-15"
     */
    @JvmStatic
    fun formatDate(seconds: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(toMillis(seconds)))

    @JvmStatic
    fun formatDate(seconds: String, pattern: String) = formatDate(seconds.toLong(), pattern)

    /**
     * 距今多久：1 分钟内为"刚刚"，1 小时内"N分钟前"，1 天内"N小时前"，7 天内"N天前"；
     * 更早的今年内为"MM-dd"，往年为"yyyy-MM-dd"
     */
    @JvmStatic
    fun formatTimeAgo(seconds: Long): String {
        val now = System.currentTimeMillis() / 1000
        // A future timestamp gives a negative gap and shows "刚刚". Division truncates: a gap of
        // 5400 s gives "1小时前", and 6 days 23 hours gives "6天前".
        val gap = now - seconds
        return when {
            gap < MINUTE -> "刚刚"
            gap < HOUR -> "${gap / MINUTE}分钟前"
            gap < DAY -> "${gap / HOUR}小时前"
            gap < 7 * DAY -> "${gap / DAY}天前"
            // The year check compares formatted year strings, so an item 10 days old from last
            // year shows "yyyy-MM-dd".
            formatYear(seconds) == formatYear(now) -> formatDate(seconds, "MM-dd")
            else -> formatDate(seconds, "yyyy-MM-dd")
        }
    }

    @JvmStatic
    fun formatTimeAgo(seconds: String) = formatTimeAgo(seconds.toLong())

    /**
     * 快讯发布时间，如 "09:30"
     */
    @JvmStatic
    fun formatReleaseTime(seconds: String) = formatDate(seconds, "HH:mm")

    @JvmStatic
    fun formatYear(seconds: Long) = formatDate(seconds, "yyyy")

    @JvmStatic
    fun formatMonth(seconds: Long) = formatDate(seconds, "MM")
}
