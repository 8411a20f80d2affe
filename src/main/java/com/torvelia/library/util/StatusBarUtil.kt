/*
 * Changes how an activity's status bar looks: its colour, transparency with content drawn
 * underneath, light or dark icons, and the extra top space a toolbar needs beneath it. setColor
 * and setTransparent act only from Lollipop and setDarkMode only from Marshmallow; on older
 * versions those calls do nothing.
 */
package com.torvelia.library.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 状态栏着色与沉浸
 */
object StatusBarUtil {

    @JvmStatic
    fun setColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window paints statusBarColor only while it draws system bar backgrounds, so the
            // flag is added first.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = color
        }
    }

    /**
     * 内容延伸到状态栏下，状态栏透明
     */
    @JvmStatic
    fun setTransparent(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This replaces every visibility flag, which clears dark icons set by setDarkMode, so
            // call setDarkMode afterwards.
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            activity.window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 内容避开状态栏，状态栏透明
     */
    @JvmStatic
    fun setFitsSystemWindows(activity: Activity) {
        setTransparent(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.getChildAt(0)?.fitsSystemWindows = true
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimension isn't found, and the height is then reported
        // as 0.
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * 状态栏图标深色（dark 为 true）或浅色
     */
    @JvmStatic
    fun setDarkMode(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = if (dark) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    /**
     * 标题栏延伸到状态栏下：顶部留出状态栏高度
     */
    @JvmStatic
    fun adjustToolbar(activity: Activity, toolbar: View?) {
        toolbar ?: return
        val statusBarHeight = getStatusBarHeight(activity)
        toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + statusBarHeight,
            toolbar.paddingRight, toolbar.paddingBottom)
        toolbar.layoutParams?.let {
            // A fixed height grows by the bar's height, e.g. 56px plus a 24px bar gives 80px, so
            // the added padding doesn't squeeze the content; negative wrap_content and
            // match_parent values stay as they are.
            if (it.height > 0) {
                it.height += statusBarHeight
            }
        }
    }
}
