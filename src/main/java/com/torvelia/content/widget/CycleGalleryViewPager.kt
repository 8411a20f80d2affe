/*
 * ViewPager that steps forward with wraparound and can shrink the side pages.
 */
package com.torvelia.content.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * 轮播图 ViewPager：翻到最后一页后回到第一页
 */
class CycleGalleryViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /**
     * 为 true 时不自动翻页，由外部调用 showNextPage
     */
    var closeAutoPlay = false

    /**
     * 两侧页面按 factor 缩小，1 为不缩小
     */
    fun setNarrowFactor(factor: Float) {
        // Example: factor 0.8 scales a page half a width off centre to 0.9 height, and any page
        // one or more widths away to 0.8.
        setPageTransformer(false) { page, position ->
            page.scaleY = 1 - (1 - factor) * Math.min(Math.abs(position), 1f)
        }
    }

    fun showNextPage() {
        val count = adapter?.count ?: 0
        if (count > 1) {
            // Example: with 3 pages at index 2 this wraps to 0; with 0 or 1 page nothing changes.
            currentItem = (currentItem + 1) % count
        }
    }
}
