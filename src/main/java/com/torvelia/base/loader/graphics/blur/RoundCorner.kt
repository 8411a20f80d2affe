/*
 * A Glide bitmap transformation that paints the source through a clamped shader into a pooled
 * bitmap of the same size. The painting is clipped to a rounded rectangle with four separate
 * corner radii. The one radii list drives the drawing, the disk cache key and equality together.
 */
package com.torvelia.base.loader.graphics.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 四角分别设置圆角（dp）
 */
class RoundCorner(context: Context, leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) : BitmapTransformation() {
    /**
     * The radii are converted from dp to pixels once, in the order left-top, right-top,
     * right-bottom, left-bottom. They are held as a List, so equality and hashCode compare values.
     */
    private val radii = floatArrayOf(leftTop, rightTop, rightBottom, leftBottom).map { ConvertUtils.dp2px(it).toFloat() }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val path = Path()
        // Each corner needs an x radius and a y radius, so every value is repeated. That gives
        // eight floats in the same corner order.
        path.addRoundRect(
            RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat()),
            floatArrayOf(radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]),
            Path.Direction.CW
        )
        Canvas(result).drawPath(path, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The list's string form holds the pixel values, so different radii give different keys.
        messageDigest.update("RoundCorner$radii".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundCorner && other.radii == radii

    override fun hashCode() = radii.hashCode()
}
