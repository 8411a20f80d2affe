/*
 * Forwards keyboard and panel calls to KeyboardUtil, turning a Kotlin lambda into its listener and
 * skipping null views. Nothing is stored here, and every call goes straight through.
 */
package com.torvelia.base.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import cn.dreamtobe.kpswitch.IPanelHeightTarget
import cn.dreamtobe.kpswitch.util.KeyboardUtil

/**
 * 软键盘与面板：在 KeyboardUtil 之上的入口
 */
object KeyboardUtilExpand {

    /**
     * 监听软键盘的显示和高度。返回的监听器由 KeyboardUtil 创建，可用 KeyboardUtil.detach 移除
     */
    fun attach(activity: Activity?, target: IPanelHeightTarget?, listener: (Boolean) -> Unit): ViewTreeObserver.OnGlobalLayoutListener =
        KeyboardUtil.attach(activity, target, KeyboardUtil.OnKeyboardShowingListener { listener(it) })

    /**
     * 面板高度：上次记录的键盘高度，限制在面板的最小、最大高度之间
     */
    fun getValidPanelHeight(context: Context): Int = KeyboardUtil.getValidPanelHeight(context)

    fun showKeyboard(view: View?) {
        // A null view does nothing here, and the same holds in hideKeyboard.
        view?.let { KeyboardUtil.showKeyboard(it) }
    }

    fun hideKeyboard(view: View?) {
        view?.let { KeyboardUtil.hideKeyboard(it) }
    }
}
