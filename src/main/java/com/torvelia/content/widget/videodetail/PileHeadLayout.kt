/*
 * Arranges child views left to right in rows, overlapping each child onto the one before it by
 * pileWidth. When the next child would run past the right padding, a new row starts verticalSpace
 * lower. onMeasure and onLayout both walk the non-GONE children with this overlap rule: the first
 * sizes the group and the second places the children. addHeadImages and bindData fill the group
 * with shaped avatar images, replacing any earlier children and keeping at most seven.
 */
package com.torvelia.content.widget.videodetail

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.GoodUserEntity
import com.torvelia.data.model.bean.content.video.PointUserBean
import com.torvelia.library.widget.image.ShapedImageView

class PileHeadLayout : ViewGroup {


    /**
     * Row gap and overlap between neighbouring children, in pixels. Both stay 0 with the
     * one-argument constructor, so children of a layout built that way sit edge to edge with no
     * row gap.
     */
    private var verticalSpace = 0f
    private var pileWidth = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PileLayout)
        // getDimension returns pixels. When an attribute is unset, the defaults are 4dp of row gap
        // and 10dp of overlap, converted to pixels.
        verticalSpace = typedArray.getDimension(R.styleable.PileLayout_vertivalSpace, ConvertUtils.dp2px(4f).toFloat())
        pileWidth = typedArray.getDimension(R.styleable.PileLayout_pileWidth, ConvertUtils.dp2px(10f).toFloat())
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PileLayout)
        verticalSpace = typedArray.getDimension(R.styleable.PileLayout_vertivalSpace, ConvertUtils.dp2px(4f).toFloat())
        pileWidth = typedArray.getDimension(R.styleable.PileLayout_pileWidth, ConvertUtils.dp2px(10f).toFloat())
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 声明并初始化宽度模式、高度模式、宽度大小、高度大小相关变量
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)

        var width = 0
        var height = 0
        // 记录每一行的宽度、高度
        var lineWidth = 0
        var lineHeight = 0
        // 得到内部元素的个数
        var visible = 0
        val cCount = childCount
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            // 测量子View的宽和高
            if (child.visibility == View.GONE) {
                // A GONE last child must still close the final row; otherwise that row's height
                // and width would be left out of the totals.
                if (i == cCount - 1) {
                    height += lineHeight
                    width = Math.max(width, lineWidth)
                }
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // 得到LayoutParams
            val lp = child.layoutParams
            // 子View占据的宽度
            val childWidth = child.measuredWidth
            // 子View占据的高度
            val childHeight = child.measuredHeight

            // 换行时候
            if (lineWidth + childWidth - (if (visible > 0) pileWidth else 0f) > sizeWidth - paddingLeft - paddingRight) {
                // 对比得到最大宽度
                width = Math.max(width, lineWidth)
                // 重置lineWidth
                lineWidth = childWidth
                // 记录行高
                height += verticalSpace.toInt() + lineHeight
            } else {
                // 未换行累加
                lineWidth += childWidth
                // Each child after the first in a row is pulled left by pileWidth. With 32dp heads
                // and a 10dp overlap, three heads make a row 32 + 22 + 22 = 76dp wide.
                if (visible > 0) {
                    lineWidth -= pileWidth.toInt()

                }
                // 叠加行高
                lineHeight = Math.max(lineHeight, childHeight)
            }
            // 最后一个子view时候
            if (i == cCount - 1) {
                // The last child closes its row: the row's width is compared against the widest
                // row so far, and the row's height is added to the total.
                width = Math.max(lineWidth, width)
                height += lineHeight
            }
            visible++
        }


        // An EXACTLY spec keeps the parent's size. Any other mode wraps to the content width or
        // height plus padding.
        setMeasuredDimension(if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else width + paddingLeft + paddingRight, if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else height + paddingTop + paddingBottom)

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var lineWidth = paddingLeft
        var visible = 0
        var hegiht = 0
        var parentTop = paddingTop

        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView.visibility == View.GONE) continue
            // 子View占据的宽度
            val childWidth = childView.measuredWidth
            val lp = childView.layoutParams
            if (lineWidth + childWidth + paddingRight > width) {
                lineWidth = paddingLeft
                // A new row starts verticalSpace below the tallest child of the row just finished.
                parentTop += (hegiht + verticalSpace).toInt()
                hegiht = 0
                visible = 0
            }

            var left = lineWidth
            var top = parentTop

            var right = lineWidth + childView.measuredWidth
            var bottom = parentTop + childView.measuredHeight

            childView.layout(left, top, right, bottom)

            // The next left edge moves forward by this child's width minus pileWidth, so the next
            // child covers this one's rightmost pileWidth pixels. With 32dp heads and a 10dp
            // overlap, a head at left 0 puts the next head at 22dp.
            lineWidth += childWidth
            val childHeight = childView.measuredHeight
            if (visible != childCount - 1) lineWidth -= pileWidth.toInt()
            hegiht = Math.max(hegiht, childHeight)
            visible++
        }
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return ViewGroup.MarginLayoutParams(p)
    }

    /**
     * Rebuilds from scratch on every call and shows at most the first 7 users. headSize is the square
     * side, 32dp by default.
     */
    fun addHeadImages(point_user_list: List<PointUserBean>, headSize: Int = ConvertUtils.dp2px(32.0f)) {
        this.removeAllViews()
        val size = if (point_user_list.size >= 7) 7 else point_user_list.size
        for (j in 0 until size) {
            addHeadImage(point_user_list[j].head, j, headSize)
        }
    }

    /**
     * Uses the same clear-and-rebuild and the same seven-head cap as addHeadImages, but takes a
     * GoodUserEntity list and uses fixed 24dp heads.
     */
    fun bindData(point_user_list: List<GoodUserEntity>) {
        this.removeAllViews()
        val size = if (point_user_list.size >= 7) 7 else point_user_list.size
        for (j in 0 until size) {
            addHeadImage(point_user_list[j].head, j, ConvertUtils.dp2px(24.0f))
        }
    }

    /**
     * 添加头像
     */
    private fun addHeadImage(head: String?, index: Int, widthSize: Int) {
        // Each head is a square ShapedImageView, widthSize on each side, with a white 0.5dp
        // stroke. img_defaultavatar1 is passed to loadImage along with the head URL.
        val imageView = ShapedImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(widthSize, widthSize)
        imageView.setShapeMode(2)
        imageView.setStrokeColor(Color.WHITE)

        imageView.setStrokeWidth(ConvertUtils.dp2px(0.5f).toFloat())

        this.addView(imageView)
        imageView.loadImage(head, 0, R.mipmap.img_defaultavatar1, imageType = Constants.IMAGE_TYPE_50_AND_50)
    }
}
