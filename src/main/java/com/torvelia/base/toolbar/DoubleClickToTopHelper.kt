package com.torvelia.base.toolbar

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.DoubleClickEvent

/**
 * 双击回到顶部：双击 view 时发出 DoubleClickEvent，再执行 onDoubleClick
 */
object DoubleClickToTopHelper {

    /**
     * The touch listener never consumes events, so the view's own click still works.
     */
    fun bindDoubleClick(view: View, onDoubleClick: () -> Unit) {
        val detector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                EventProxy.post(DoubleClickEvent())
                onDoubleClick()
                return true
            }
        })
        view.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            false
        }
    }
}
