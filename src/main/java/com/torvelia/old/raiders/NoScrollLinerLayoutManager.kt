/*
 * Vertical scrolling is allowed only while canScroll is true and the standard LinearLayoutManager
 * check also allows it.
 */
package com.torvelia.old.raiders

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * 嵌在可滚动页面里的列表：canScroll 为 false 时列表自身不滚动
 */
class NoScrollLinerLayoutManager(context: Context) : LinearLayoutManager(context) {

    var canScroll = true

    override fun canScrollVertically(): Boolean {
        return canScroll && super.canScrollVertically()
    }
}
