/*
 * Attaches list helpers to one BaseQuickAdapter: stretching the empty view to fill the
 * RecyclerView below the header, and finding an item's index in the adapter data. Sizing happens
 * once, on the empty view's next global layout, when measured heights are available.
 */
package com.torvelia.base.unite

import android.support.v7.widget.RecyclerView
import android.view.ViewTreeObserver

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.library.util.ApiUtil

open class JAdapterGroupEvent(val adapter: BaseQuickAdapter<*, *>) {
    //reset the empty view's layout param
    fun adjustEmptyViewHeight(recycler: RecyclerView) {
        // getDeclaredField sees only fields of the exact class, so climb from the runtime class up
        // to BaseQuickAdapter; reaching Any means it is not in the chain, and nothing is changed.
        var c: Class<*> = adapter.javaClass
        while (c != BaseQuickAdapter::class.java) {
            c = c.superclass as Class<out JBaseAdapter<*>>
            if (c == Any::class.java) return
        }
        val declaredField = c.getDeclaredField("mHeadAndEmptyEnable")
        declaredField.isAccessible = true
        val enable = declaredField.get(adapter) as Boolean
        if (enable) {
            adapter.emptyView.run {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed first so the listener runs only once. Example: a 1600 px
                        // RecyclerView under a 400 px header gives the empty view 1200 px.
                        ApiUtil.removeOnGlobalLayoutListener(adapter.emptyView.viewTreeObserver, this)
                        val height = adapter.headerLayout.height
                        val location = intArrayOf(0, 0)
                        adapter.headerLayout.getLocationOnScreen(location)
                        val rootHeight = ScreenUtils.getScreenHeight()
                        val layoutParams = adapter.emptyView.layoutParams
                        layoutParams.height = recycler.height - height
                        adapter.emptyView.layoutParams = layoutParams
                    }
                })
            }
        }
    }

    //return the position of item in adapter.data
    fun <T> getItemPosition(item: T?): Int {
        return if (item == null || adapter.data.isEmpty()) {
            -1
        } else {
            // indexOf compares with equals and returns the first match, or -1 when absent.
            adapter.data.indexOf(item)
        }
    }
}
