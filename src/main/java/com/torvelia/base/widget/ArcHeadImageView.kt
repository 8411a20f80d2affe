/*
 * Draws an ImageView clipped to a shape whose bottom edge is a quadratic curve, optionally covered
 * by a translucent mask. The constructor reads arc height, direction, mask flag and mask color
 * from XML attributes; each onDraw rebuilds one path, clips the canvas to it, lets ImageView draw
 * inside it and, when the mask is on, fills the same path over the image.
 */
package com.torvelia.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

import com.torvelia.base.R

/**
 * @desc 底边为弧线、可带遮罩层的ImageView
 */
class ArcHeadImageView : ImageView {

    companion object {
        /** 方向-底边弧线向上凹 */
        const val DIRECTION_LEFT = 1
        /** 方向-底边弧线向下凸 */
        const val DIRECTION_MIDDLE = 2
    }

    /** 弧度高度 */
    private var arcHeight = 0

    /**
     * Only the two declared directions shape the bottom edge; any other value leaves a path with
     * no area, so nothing is drawn.
     */
    private var arcDirection = DIRECTION_MIDDLE

    /** 默认的遮罩颜色-黑色66 */
    private val defaultMaskColor = Color.parseColor("#66000000")

    /** 是否有遮罩层 */
    private var hasMask = false

    /** 遮罩层颜色 */
    private var maskColor = 0
    private val arcPath = Path()

    /** 内部通用画笔对象 */
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val styledArr = context?.obtainStyledAttributes(attrs, R.styleable.ArcHeadImageView)!!
        arcHeight = styledArr.getDimensionPixelSize(R.styleable.ArcHeadImageView_arc_height, 0)
        arcDirection = styledArr.getInt(R.styleable.ArcHeadImageView_arc_direction, DIRECTION_MIDDLE)
        hasMask = styledArr.getBoolean(R.styleable.ArcHeadImageView_has_mask, false)
        maskColor = styledArr.getColor(R.styleable.ArcHeadImageView_mask_color, defaultMaskColor)

        styledArr.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        val width = width
        val height = height
        // 设置绘制Path
        arcPath.reset()
        arcPath.moveTo(0f, 0f)
        when (arcDirection) {
            DIRECTION_LEFT -> {
                // 底边向上凹
                arcPath.lineTo(0f, height.toFloat())
                // Corners stay at the full height and the middle rises by half of arcHeight: with
                // height 200 and arcHeight 40 the control point is at 160 and the curve peaks at
                // 180.
                arcPath.quadTo(width.toFloat() / 2, (height - arcHeight).toFloat(), width.toFloat(), height.toFloat())
            }
            DIRECTION_MIDDLE -> {
                // 底边向下凸
                val yPoint = (height - arcHeight).toFloat()
                arcPath.lineTo(0f, yPoint)
                // With the same numbers the corners sit at 160 and the middle dips to 180.
                arcPath.quadTo((width / 2).toFloat(), height.toFloat(), width.toFloat(), yPoint)
            }
        }
        arcPath.lineTo(width.toFloat(), 0f)
        arcPath.close()
        canvas?.clipPath(arcPath)
        // The mask is drawn after the image so it tints it, inside the same clip.
        if (hasMask) {
            super.onDraw(canvas)
            mPaint.reset()
            mPaint.color = maskColor
            canvas?.drawPath(arcPath, mPaint)
        } else {
            super.onDraw(canvas)
        }
    }

    fun setMaskColor(color: Int) {
        hasMask = true
        maskColor = color
        invalidate()
    }
}
