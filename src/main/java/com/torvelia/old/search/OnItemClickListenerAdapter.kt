/*
 * Watches taps on a RecyclerView without consuming them and turns each single tap into an item
 * click or a child click. A GestureDetector built for each RecyclerView recognises the tap.
 * dispatchClick then finds the row under the tap, converts its layout position to a data position
 * and searches the row for a clickable descendant.
 */
package com.torvelia.old.search

import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 列表点击：点在条目内可点击的子 View 上交给 onItemChildClick，否则交给 onItemClick；
 * position 为数据位置（去掉头部）
 */
abstract class OnItemClickListenerAdapter : RecyclerView.SimpleOnItemTouchListener() {
    private var recyclerView: RecyclerView? = null
    private var gestureDetector: GestureDetector? = null

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // The detector is rebuilt whenever the listener sees a different RecyclerView, so its
        // callbacks use that list.
        if (recyclerView !== rv) {
            recyclerView = rv
            gestureDetector = GestureDetector(rv.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(ev: MotionEvent): Boolean {
                    dispatchClick(rv, ev)
                    return false
                }
            })
        }
        gestureDetector?.onTouchEvent(e)
        // Returning false leaves every event to the list and its rows.
        return false
    }

    private fun dispatchClick(rv: RecyclerView, e: MotionEvent) {
        val itemView = rv.findChildViewUnder(e.x, e.y) ?: return
        val adapter = rv.adapter as? BaseQuickAdapter<*, *>
        // Header rows are subtracted only for a BaseQuickAdapter; e.g. one header and layout
        // position 3 give position 2.
        val position = rv.getChildLayoutPosition(itemView) - (adapter?.headerLayoutCount ?: 0)
        val child = findClickableChild(itemView, e.x - itemView.left, e.y - itemView.top)
        if (child != null) {
            onItemChildClick(adapter, child, position)
        } else {
            onItemClick(adapter, itemView, position)
        }
    }

    // x, y are relative to parent
    private fun findClickableChild(parent: View, x: Float, y: Float): View? {
        // Children are tested last-first, so the ones drawn on top come first, and a clickable
        // descendant wins over its clickable parent; invisible or gone views are skipped.
        if (parent !is ViewGroup) return null
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            if (child.visibility != View.VISIBLE || x < child.left || x >= child.right || y < child.top || y >= child.bottom) continue
            val inner = findClickableChild(child, x - child.left, y - child.top)
            if (inner != null) return inner
            if (child.isClickable) return child
        }
        return null
    }

    open fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    open fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }
}
