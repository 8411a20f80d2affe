/*
 * Thin wrappers over the loadImage extension. The second one skips the call when the path has not
 * changed.
 */
package com.torvelia.base.loader.graphics

import android.widget.ImageView
import com.torvelia.base.loadImage

/**
 * 图片加载：load 供代码直接调用；loadImage 供数据绑定调用，传入上次与本次的路径
 */
object ImageLoader {

    @JvmStatic
    fun load(view: ImageView, path: String?) {
        view.loadImage(path)
    }

    /**
     * 路径未变时不重新加载
     */
    @JvmStatic
    fun loadImage(view: ImageView, oldPath: String?, newPath: String?) {
        // Two nulls also count as unchanged.
        if (oldPath == newPath) return
        view.loadImage(newPath)
    }
}
