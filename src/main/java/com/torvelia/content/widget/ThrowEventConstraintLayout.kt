/*
 * Lets the header run its own touch handling but always reports the event as unhandled, so the
 * parent's onTouchEvent receives it and can drag the page.
 */
package com.torvelia.content.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 个人主页的头部：自己不消费的触摸事件交回父布局（RecyclerNestedParentView），由它拖动整页
 */
class ThrowEventConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        return false
    }
}
