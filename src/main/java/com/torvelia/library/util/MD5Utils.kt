package com.torvelia.library.util

import java.security.MessageDigest

/**
 * MD5 摘要
 */
object MD5Utils {

    /**
     * 32 位小写十六进制 MD5
     */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { String.format("%02x", it) }
}
