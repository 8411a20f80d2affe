/*
 * A Glide bitmap transformation that returns a stack-blurred copy of each bitmap. Its cache key
 * and its equality are both based on radius.
 */
package com.torvelia.base.loader.graphics.blur

import android.content.Context
import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 高斯模糊（stack blur），radius 为模糊半径，1..25
 */
class BlurTransformation(context: Context, private val radius: Int) : BitmapTransformation() {

    /**
     * The radius is clamped first, so 0 blurs with 1 and 40 blurs with 25.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Without recycle, stackBlur blurs a copy, so Glide's source bitmap is left untouched.
        return ImageUtils.stackBlur(toTransform, radius.coerceIn(1, 25), false)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation$radius".toByteArray())
    }

    /**
     * Equal radii make two instances interchangeable for Glide's caching, in line with hashCode
     * and the cache key.
     */
    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius

    override fun hashCode() = radius.hashCode()
}
