/*
 * Builds file paths under named subfolders of the app's cache directory and creates each subfolder
 * on first use; both public functions go through cacheSubDir.
 */
package com.torvelia.library.util

import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * 应用的外部缓存目录（不可用时为内部缓存目录）下的文件路径
 */
object StorageExpandUtil {
    private const val DIR_IMAGE = "image"
    private const val DIR_PIC = "pic"

    /**
     * 选取、裁剪的图片存放路径：缓存目录/image/fileName
     */
    @JvmStatic
    fun getFilePath(fileName: String) = File(cacheSubDir(DIR_IMAGE), fileName).absolutePath

    /**
     * 保存的图片所在目录：缓存目录/pic
     */
    @JvmStatic
    fun getPicCacheDirPath(): String = cacheSubDir(DIR_PIC).absolutePath

    private fun cacheSubDir(name: String): File {
        val app = Utils.getApp()
        // externalCacheDir is null when external storage isn't available, so the internal cache is
        // used instead.
        val dir = File(app.externalCacheDir ?: app.cacheDir, name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
