/*
 * Enlarges a header view while the list, already at its top, is pulled further down, and animates
 * it back on release. downY holds where the pull began and is -1 when no pull is active. Zooming
 * runs only after setZoomEnable(true) and setHeadView have been called and the header has been
 * measured.
 */
package com.torvelia.content.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 头图可下拉放大的列表：列表在顶部时继续下拉，头图按下拉距离放大，松手后复原
 */
class ZoomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    private var zoomEnable = false
    private var headView: View? = null
    private var downY = -1f

    fun setZoomEnable(enable: Boolean) {
        zoomEnable = enable
        if (!enable) resetHead()
    }

    fun setHeadView(view: View) {
        headView = view
    }

    /**
     * 滚动到距列表顶部 offset 像素的位置
     */
    fun scrollToOffset(offset: Int) {
        // LinearLayoutManager places item 0 offset pixels above the top; other managers jump to
        // item 0 and then scroll by offset.
        val manager = layoutManager
        if (manager is LinearLayoutManager) {
            manager.scrollToPositionWithOffset(0, -offset)
        } else {
            scrollToPosition(0)
            scrollBy(0, offset)
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val head = headView
        if (!zoomEnable || head == null || head.height <= 0) return super.onTouchEvent(e)
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                if (canScrollVertically(-1)) {
                    // The list can still scroll up, so no pull is active and the move scrolls the
                    // list as usual.
                    downY = -1f
                } else {
                    // The pull starts at the first move seen at the top, not at the down event.
                    if (downY < 0) downY = e.y
                    val pull = e.y - downY
                    if (pull > 0) {
                        // half of the pull distance enlarges the head, from its top centre
                        val scale = 1f + pull / 2 / head.height
                        head.pivotX = head.width / 2f
                        head.pivotY = 0f
                        head.scaleX = scale
                        head.scaleY = scale
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clearing downY makes the next gesture start a fresh pull.
                downY = -1f
                resetHead()
            }
        }
        return super.onTouchEvent(e)
    }

    private fun resetHead() {
        headView?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(200)?.start()
    }
}
