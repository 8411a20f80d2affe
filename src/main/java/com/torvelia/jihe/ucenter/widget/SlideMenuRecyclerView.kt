/*
 * A list whose rows slide left to uncover a trailing menu child. onInterceptTouchEvent picks the
 * touched row on ACTION_DOWN and takes over the gesture once the finger moves mostly sideways past
 * the touch slop; onTouchEvent then scrolls that row's content and, on release, snaps it fully
 * open or shut. At most one row stays open: openRow remembers it, and a touch elsewhere, edit mode
 * or closeMenu scrolls it back.
 */
package com.torvelia.jihe.ucenter.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * 左滑露出删除的列表：行的根布局最后一个子 view(宽度固定)排在行宽之外，左滑时整行左移露出它
 */
class SlideMenuRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Smallest finger travel the system treats as a drag, so taps and small jitters never start a
     * slide.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    // 位置不大于 fromP 的行不能左滑；-1 为所有行
    private var fromP = -1
    private var isEdit = false
    private var downX = 0f
    private var downY = 0f
    private var sliding = false
    /**
     * Row chosen on ACTION_DOWN for the current gesture, or null when it may not slide.
     */
    private var touchRow: ViewGroup? = null
    /**
     * The only row left open after a release; closeMenu scrolls it back and clears it.
     */
    private var openRow: ViewGroup? = null

    fun setFromP(position: Int) {
        fromP = position
    }

    /**
     * 编辑模式下不能左滑
     */
    fun setIsEdit(edit: Boolean) {
        isEdit = edit
        // Turning edit mode on closes any open row; turning it off leaves rows as they are.
        if (edit) closeMenu()
    }

    fun closeMenu() {
        openRow?.scrollTo(0, 0)
        openRow = null
    }

    /**
     * Menu width is the last child's width; a row with a single child gets 0 and never opens.
     */
    private fun menuWidth(row: ViewGroup) = if (row.childCount > 1) row.getChildAt(row.childCount - 1).width else 0

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                sliding = false
                val row = findChildViewUnder(e.x, e.y) as? ViewGroup
                // getChildAdapterPosition gives -1 for a row without an adapter position, so such
                // a row is always blocked. With fromP 0, position 0 stays fixed and positions from
                // 1 on may slide.
                touchRow = if (isEdit || row == null || getChildAdapterPosition(row) <= fromP) null else row
                // Touching anywhere but the open row closes it, including rows that cannot slide.
                if (openRow != null && openRow != touchRow) closeMenu()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                // Horizontal travel must beat both the slop and the vertical travel, so a drag 30
                // px left and 40 px down stays a list scroll.
                if (touchRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.y - downY)) {
                    sliding = true
                    // Returning true takes the rest of the gesture from the row's children, so
                    // later events come to onTouchEvent.
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val row = touchRow
        // Until a slide has started, touches go to normal RecyclerView handling, including
        // vertical scrolling.
        if (!sliding || row == null) return super.onTouchEvent(e)
        val width = menuWidth(row)
        when (e.action) {
            // Offset is the leftward travel since ACTION_DOWN clamped to [0, width]: with a 200 px
            // menu, 150 px left gives 150, 260 px gives 200, and any rightward move gives 0.
            MotionEvent.ACTION_MOVE -> row.scrollTo(Math.max(0, Math.min(width, (downX - e.x).toInt())), 0)
            // With a 200 px menu, release at 150 snaps to 200 and records the row as open; release
            // at 100 is not over half and snaps back to 0.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 过半即打开，否则收回
                if (row.scrollX > width / 2) {
                    row.scrollTo(width, 0)
                    openRow = row
                } else {
                    row.scrollTo(0, 0)
                }
                sliding = false
            }
        }
        return true
    }
}
