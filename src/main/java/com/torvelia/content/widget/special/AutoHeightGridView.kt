/*
 * Grid that measures every row so it can sit inside a scrolling list, with item clicks passed to a
 * one-method listener.
 */
package com.torvelia.content.widget.special

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

/**
 * 高度随内容撑开的 GridView（放在列表项里用）
 */
class AutoHeightGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        super.setOnItemClickListener { _, view, position, _ -> listener.onItemClick(view, position) }
    }

    // each cell takes its own taps and hands them to the grid as an item click
    override fun layoutChildren() {
        super.layoutChildren()
        for (i in 0 until childCount) {
            val position = firstVisiblePosition + i
            // Example: with firstVisiblePosition 3, the second child reports position 4. The
            // listeners are set again on every layout.
            getChildAt(i).setOnClickListener { performItemClick(it, position, position.toLong()) }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The very large AT_MOST height lets the grid measure all of its rows; shifting by 2 keeps
        // the size inside MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
