/*
 * Helpers for readable file sizes, resolving a file or content Uri to a path, and writing a bitmap
 * as JPEG at quality 90.
 */
package com.torvelia.library.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 文件处理
 */
object FileExpandUtil {
    private val SIZE_UNITS = arrayOf("B", "KB", "MB", "GB")

    /**
     * 字节数转可读大小，保留 scale 位小数，如 (1572864, 1) 得到 "1.5MB"
     */
    @JvmStatic
    fun formatFileSize(size: Long, scale: Int): String {
        var value = BigDecimal(size)
        var unit = 0
        // Dividing by 1024 always ends in a finite decimal, so BigDecimal.divide needs no rounding
        // mode. Units stop at GB, so 2 TiB with scale 2 shows "2048.00GB"; 1536 with scale 2 gives
        // "1.50KB"; negative sizes stay in bytes.
        while (value >= BigDecimal(1024) && unit < SIZE_UNITS.size - 1) {
            value = value.divide(BigDecimal(1024))
            unit++
        }
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + SIZE_UNITS[unit]
    }

    /**
     * file:// 取路径；content:// 从媒体库查询文件路径，查不到时为 null
     */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        // Any other scheme is queried for the media DATA column; a null cursor or no first row
        // gives null, and a provider without that column makes getColumnIndexOrThrow throw. The
        // return inside use still closes the cursor.
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            }
        }
        return null
    }

    /**
     * 以 JPEG 保存到 path，bitmap 为 null 时不写文件
     */
    @JvmStatic
    fun saveBitmap(path: String, bitmap: Bitmap?) {
        bitmap ?: return
        val file = File(path)
        // Missing parent folders are created first; an existing file at path is overwritten, and
        // use closes the stream even if compress throws.
        file.parentFile?.mkdirs()
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
    }
}
