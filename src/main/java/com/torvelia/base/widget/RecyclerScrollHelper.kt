/*
 * Tracks a RecyclerView's vertical offset by summing onScrolled deltas and notifies a monitor when
 * scrolling crosses direction thresholds. handleScroll adds each delta, corrects the sum against
 * the first item's real position, then reports the down and up thresholds and every change. The
 * list must use a LinearLayoutManager.
 */
package com.torvelia.base.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewConfiguration
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils

class RecyclerScrollHelper : RecyclerView.OnScrollListener() {

    /**
     * Callbacks default to no-ops, so a monitor overrides only what it needs.
     */
    abstract class ScrollHelperMonitor {
        open fun onScrollDownThreshold() {}
        open fun onScrollUpThreshold() {}
        open fun onScrollChanged(isDown: Boolean, scrollY: Int) {}
    }

    private var scrollThreshold: Int = 0
    private var scrollY: Int = 0
    private var helperMonitor : ScrollHelperMonitor? = null

    fun setMonitor(detector: ScrollHelperMonitor) {
        this.helperMonitor = detector
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        handleScroll(recyclerView, dy)
    }

    fun handleScroll(rc: RecyclerView?, dy: Int) {
        scrollY += dy
        if (rc == null) {
            throw NullPointerException()
        }

        updateScrollOffset(rc)

        // The threshold is twice the touch slop, computed once on the first scroll.
        if (scrollThreshold == 0) {
            scrollThreshold = ViewConfiguration.get(rc.context).scaledTouchSlop * 2
        }

        if (dy > 0 && scrollY >= scrollThreshold) {
            helperMonitor?.onScrollDownThreshold()
        }

        // The upward callback fires on a single step larger than the threshold, or whenever the
        // summed offset is within one screen width of the top.
        if (dy < 0 && (Math.abs(dy) > scrollThreshold || scrollY <= ScreenUtils.getScreenWidth())) {
            helperMonitor?.onScrollUpThreshold()
        }

        helperMonitor?.onScrollChanged(dy > 0, scrollY)
    }

    // 列表回到顶部附近时，用首项的实际偏移校正累计的滚动距离
    private fun updateScrollOffset(rc: RecyclerView) {
        val layoutManager = rc.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        if (firstVisiblePosition <= 5) {
            // When position 0 is attached, the absolute value of its top is the true offset. The
            // sum is replaced only if it exceeds that by more than 10 dp.
            if (firstVisiblePosition == 0) {
                val itemView = rc.findViewHolderForLayoutPosition(firstVisiblePosition)!!.itemView
                val calcuTop = Math.abs(itemView.top)
                if (scrollY - calcuTop > ConvertUtils.dp2px(10f)) {
                    scrollY = calcuTop
                }
            }
        }
    }

    fun scrollBackToTop(rc : RecyclerView) {
        // Scrolls by the negated sum, so it returns to the top only as far as the sum is accurate.
        rc.scrollBy(0, -scrollY)
    }
}
