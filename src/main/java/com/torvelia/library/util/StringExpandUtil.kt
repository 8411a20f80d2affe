/*
 * Formats counts, sequence numbers and lists for display, and converts full-width characters to
 * half-width.
 */
package com.torvelia.library.util

/**
 * 字符串处理
 */
object StringExpandUtil {

    /**
     * 数量显示：不足 1 万原样显示，否则以"万"为单位保留一位小数（舍去），如 12345 显示为 "1.2万"，10000 显示为 "1万"
     */
    @JvmStatic
    fun formatCount(count: Int): String {
        if (count < 10000) {
            return count.toString()
        }
        // Integer division drops the last three digits first, e.g. 12345 / 1000 = 12, then / 10.0
        // = 1.2, so "%.1f" never rounds up.
        val tenThousands = count / 1000 / 10.0
        return String.format("%.1f", tenThousands).removeSuffix(".0") + "万"
    }

    /**
     * 序号补足两位，如 1 显示为 "01"
     */
    @JvmStatic
    fun formatNumber(number: Int) = String.format("%02d", number)

    /**
     * 以英文逗号拼接，如 [1, 2, 3] 得到 "1,2,3"
     */
    @JvmStatic
    fun listToString(list: List<String?>) = list.joinToString(",")

    /**
     * 全角字符转半角，全角空格转为半角空格
     */
    @JvmStatic
    fun ToDBC(input: String): String {
        val chars = input.toCharArray()
        for (i in chars.indices) {
            if (chars[i] == '\u3000') {
                chars[i] = ' '
            } else if (chars[i] in '\uFF01'..'\uFF5E') {
                // Full-width U+FF01 to U+FF5E sit 0xFEE0 above ASCII '!' to '~', e.g. U+FF21
                // becomes 'A'.
                chars[i] = chars[i] - 0xFEE0
            }
        }
        return String(chars)
    }
}
