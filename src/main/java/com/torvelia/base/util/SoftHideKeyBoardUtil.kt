/*
 * On each global layout, sets the height of the content frame's first child to the visible window
 * bottom while a keyboard is judged open, and back to the full root height otherwise. attach must
 * run after setContentView, since the child is read once at construction.
 */
package com.torvelia.base.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏或沉浸式页面 adjustResize 不生效时，软键盘弹起后手动缩短内容区，让输入框留在键盘上方
 */
class SoftHideKeyBoardUtil private constructor(activity: Activity) {

    private val childOfContent: View = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private val frameLayoutParams: FrameLayout.LayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    /**
     * Lets a layout pass with an unchanged visible bottom skip resizing, so the requestLayout
     * below does not trigger resizing again.
     */
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // A difference above a quarter of the window is the keyboard; otherwise the content
            // gets its full height back.
            frameLayoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                // This equals usableHeightNow. Example: root 2000 and visible bottom 1200 give a
                // difference of 800, which is above 500, so the height becomes 1200. A visible
                // bottom of 1900 gives a difference of 100 and a height of 2000.
                usableHeightSansKeyboard - heightDifference
            } else {
                usableHeightSansKeyboard
            }
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom
    }

    companion object {
        fun attach(activity: Activity) {
            SoftHideKeyBoardUtil(activity)
        }
    }
}
