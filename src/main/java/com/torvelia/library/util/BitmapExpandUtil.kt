/*
 * Loads a photo scaled down to about screen size and optionally turned upright, and stacks two
 * bitmaps into one JPEG file; saving goes through FileExpandUtil.saveBitmap.
 */
package com.torvelia.library.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File

/**
 * 图片处理
 */
object BitmapExpandUtil {

    /**
     * 按屏幕尺寸缩小采样读取 path 的图片；rotate 为 true 时按照片的 EXIF 方向转正。path 为空或读取失败时为 null
     */
    @JvmStatic
    fun compressBitmap(context: Context, path: String?, rotate: Boolean): Bitmap? {
        if (path.isNullOrEmpty()) {
            return null
        }
        val options = BitmapFactory.Options()
        // The first decode fills only the size into options; no pixels are allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val metrics = context.resources.displayMetrics
        var sampleSize = 1
        // sampleSize doubles while the image halved once more still covers the screen in both
        // dimensions. A 4320x7680 image on a 1080x1920 screen goes 1, 2, 4 and stops because 540
        // is under 1080, so it decodes at 1080x1920. An unreadable file leaves the size at -1, the
        // loop never runs, and the second decode returns null.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
            && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        if (!rotate) {
            return bitmap
        }
        // Only the three plain rotations turn the image; normal, mirrored or missing orientation
        // returns the decoded bitmap as is.
        val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        // The result is a new bitmap, with width and height swapped for 90 and 270 degrees; filter
        // true smooths the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * top 在上、bottom 在下拼成一张图（白底，宽取两者较宽者），以 JPEG 保存到 file
     */
    @JvmStatic
    fun saveMergedBitmap(top: Bitmap, bottom: Bitmap, file: File) {
        // RGB_565 has no alpha, so transparent parts end up on the white background. A 720x100 top
        // and a 1080x200 bottom give a 1080x300 image with white to the right of the top.
        val merged = Bitmap.createBitmap(Math.max(top.width, bottom.width), top.height + bottom.height,
            Bitmap.Config.RGB_565)
        val canvas = Canvas(merged)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(top, 0f, 0f, null)
        canvas.drawBitmap(bottom, 0f, top.height.toFloat(), null)
        FileExpandUtil.saveBitmap(file.absolutePath, merged)
        // Only the merged bitmap is recycled; top and bottom stay with the caller.
        merged.recycle()
    }
}
