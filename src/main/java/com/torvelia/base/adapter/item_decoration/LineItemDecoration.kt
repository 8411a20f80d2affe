/*
 * Draws a thin divider along the bottom edge of each visible RecyclerView child except the last.
 * Its stroke width comes from the line_0_5 dimension and its colour from setLineColor.
 */
package com.torvelia.base.adapter.item_decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.ColorInt
import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.torvelia.base.R

class LineItemDecoration : RecyclerView.ItemDecoration() {
    private var strokeWidth: Float
    private val mPaint: Paint

    init {
        val dimension =
            Utils.getApp().getResources().getDimension(R.dimen.line_0_5)
        strokeWidth = dimension
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.strokeWidth = strokeWidth
    }

    fun setLineColor(@ColorInt colorValue: Int) {
        mPaint.setColor(colorValue)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            // no line below the last visible child
            if (index != childCount - 1) {
                // The line runs from the child's left edge to left plus width at its bottom. This
                // class reserves no item offsets, so the line is drawn over the boundary between
                // rows rather than in a gap.
                c.drawLine(
                        child.left.toFloat(),
                        child.bottom.toFloat(),
                        (child.left + child.width).toFloat(),
                        child.bottom.toFloat(),
                        mPaint)
            }
        }
    }

}
