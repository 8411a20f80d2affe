/*
 * Registers itself as a global layout listener on the given view at construction and tracks one
 * open flag. It notifies every added listener only when that flag flips.
 */
package com.torvelia.base.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import java.util.LinkedList

/**
 * 软键盘弹起、收起的监听：根 View 可见区域比整体高度少出的部分就是键盘高度
 */
class SoftKeyBroadManager(private val activityRootView: View) : ViewTreeObserver.OnGlobalLayoutListener {

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)
        fun onSoftKeyboardClosed()
    }

    private val listeners = LinkedList<SoftKeyboardStateListener>()
    private var isSoftKeyboardOpened = false

    init {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val r = Rect()
        activityRootView.getWindowVisibleDisplayFrame(r)
        // Example: root height 2000 with a visible frame of 100 to 1100 gives 1000 hidden, which
        // is above 500, so opened is reported with 1000. A difference exactly at the quarter
        // changes neither state.
        val heightDiff = activityRootView.rootView.height - (r.bottom - r.top)
        // More than a quarter of the screen hidden counts as a keyboard; less is the status and
        // navigation bars.
        if (!isSoftKeyboardOpened && heightDiff > activityRootView.rootView.height / 4) {
            isSoftKeyboardOpened = true
            // A copy is iterated, so a listener may remove itself during the callback.
            listeners.toList().forEach { it.onSoftKeyboardOpened(heightDiff) }
        } else if (isSoftKeyboardOpened && heightDiff < activityRootView.rootView.height / 4) {
            isSoftKeyboardOpened = false
            listeners.toList().forEach { it.onSoftKeyboardClosed() }
        }
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.add(listener)
    }

    fun removeSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.remove(listener)
    }
}
