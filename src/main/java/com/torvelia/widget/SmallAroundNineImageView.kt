/*
 * Vertical LinearLayout that lays out up to nine comment images as rows of three 72 dp squares
 * spaced 4 dp apart, rebuilding every child view on each bindData call.
 */
package com.torvelia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.Constants
import com.torvelia.base.R
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.content.CommentJsonContent
import com.torvelia.library.widget.image.ShapedImageView

/**
 * 评论配图的小图九宫格：最多 9 张，每行 3 张
 */
class SmallAroundNineImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val imageSize = ConvertUtils.dp2px(72f)
    private val imageSpace = ConvertUtils.dp2px(4f)

    init {
        orientation = VERTICAL
    }

    /**
     * Only entries of type 1 (images) are shown. With none, the view is gone.
     */
    fun bindData(content: List<CommentJsonContent>?) {
        removeAllViews()
        // A null list counts as empty; past nine matching entries, the rest are dropped.
        val urls = content?.filter { it.type == 1 }?.map { it.image.url }?.take(9) ?: emptyList()
        visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        var row: LinearLayout? = null
        for ((i, url) in urls.withIndex()) {
            // Every third image opens a new row, and rows after the first get a top gap. Example:
            // 5 images give rows of 3 and 2.
            if (i % 3 == 0) {
                row = LinearLayout(context)
                val rowParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                if (i > 0) {
                    rowParams.topMargin = imageSpace
                }
                addView(row, rowParams)
            }
            val imageView = ShapedImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LayoutParams(imageSize, imageSize)
            // Images after the first in a row get the left gap, so a full row is 3×72 + 2×4 = 224
            // dp wide.
            if (i % 3 > 0) {
                params.leftMargin = imageSpace
            }
            // row is created at i = 0, so it is set here.
            row!!.addView(imageView, params)
            imageView.loadImage(url, 0, R.mipmap.img_defult_imagetag1, 0, false, Constants.IMAGE_TYPE_90_AND_90)
        }
    }
}
