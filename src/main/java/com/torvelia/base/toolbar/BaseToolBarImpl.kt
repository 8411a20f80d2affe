/*
 * Adapts a support Toolbar to IToolBar. The constructor finds or inserts the bar once, and every
 * other method reads or changes that one bar. The right text and the menu icon are menu items
 * created on first use under fixed ids and then reused. The right text's settings are kept in
 * fields, so each of its setters redraws the whole item. Changes that can add a navigation button
 * or a menu view call fitButtons afterwards to resize and recenter them.
 */
package com.torvelia.base.toolbar

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.view.menu.ActionMenuItemView
import android.support.v7.widget.ActionMenuView
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.abs.IToolBar
import com.torvelia.base.R

/**
 * 页面标题栏：用布局里已有的 Toolbar(id tool_bar 或 global_toolbar_view)，没有时在内容上方加一个
 */
class BaseToolBarImpl(statusBarInset: Boolean, decor: View) : IToolBar {
    private val toolbar: Toolbar
    override val isExistingToolbar: Boolean
    private var menuResId = 0
    /**
     * rightText, rightTextColor and rightEnabled are kept together because showRightText rebuilds
     * the item from all three on every setter call.
     */
    private var rightText: CharSequence = ""
    private var rightTextColor: Int? = null
    private var rightEnabled = true

    init {
        // tool_bar is preferred when both ids exist.
        val existing = decor.findViewById<Toolbar>(R.id.tool_bar) ?: decor.findViewById<Toolbar?>(R.id.global_toolbar_view)
        isExistingToolbar = existing != null
        // Inside the root the bar would lie over the content of a FrameLayout, RelativeLayout or
        // ConstraintLayout, and within a LinearLayout's padding: it goes beside the root in the content
        // frame, and the root starts below it. A fragment's view has no parent yet and takes it first.
        val beside = decor.parent is ViewGroup
        toolbar = existing ?: Toolbar(decor.context).also {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Placed beside the root, the bar is appended last to the parent. Placed inside, it
            // goes at index 0 so it sits before the content.
            if (beside) (decor.parent as ViewGroup).addView(it, params) else (decor as ViewGroup).addView(it, 0, params)
        }
        // This applies to found and created bars alike.
        if (statusBarInset) {
            toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + BarUtils.getStatusBarHeight(), toolbar.paddingRight, toolbar.paddingBottom)
            // and keeps its own height below the status bar
            toolbar.minimumHeight = toolbar.minimumHeight + BarUtils.getStatusBarHeight()
        }
        // Only a created bar placed beside the root pushes the root down. The measured height
        // already includes any status bar padding. decor's layout params must be
        // MarginLayoutParams here.
        if (existing == null && beside) {
            toolbar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            (decor.layoutParams as ViewGroup.MarginLayoutParams).topMargin = toolbar.measuredHeight
        }
    }

    override fun setBackVisible(boolean: Boolean) {
        // Hiding clears the icon, which also stops fitButtons from treating any child as the
        // arrow.
        if (boolean) toolbar.setNavigationIcon(R.drawable.ic_toolbar_back) else toolbar.navigationIcon = null
        fitButtons()
    }

    /**
     * 返回箭头与菜单和标题对齐：在状态栏下方的栏内竖直居中（工具栏按最小高度放它们，最小高度含状态栏时偏下）；
     * 箭头宽 30dp，页面自己的视图（如网页的 ×）放在它右边
     */
    private fun fitButtons() {
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            // The arrow is the ImageButton that shows the very same drawable instance as the
            // navigation icon.
            val arrow = child is ImageButton && child.drawable != null && child.drawable === toolbar.navigationIcon
            if (!arrow && child !is ActionMenuView) continue
            if (arrow) child.minimumWidth = 0
            child.layoutParams = (child.layoutParams as Toolbar.LayoutParams).apply {
                if (arrow) width = ConvertUtils.dp2px(30f)
                // The horizontal gravity bits are kept, and only the vertical part is replaced
                // with center.
                gravity = (gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) or Gravity.CENTER_VERTICAL
            }
        }
    }

    override fun setMenuVisible(boolean: Boolean) {
        // Hides or shows every item, including the right text and the menu icon.
        for (i in 0 until toolbar.menu.size()) toolbar.menu.getItem(i).isVisible = boolean
    }

    /**
     * Only the default color is used, so the other states in the list are dropped.
     */
    override fun setTitleColor(colorStateList: ColorStateList) = toolbar.setTitleTextColor(colorStateList.defaultColor)

    override fun setNavigationIconRes(resId: Int) = toolbar.setNavigationIcon(resId)

    override fun setTitleTextColor(color: Int) = toolbar.setTitleTextColor(color)

    override fun setSubtitle(subtitle: CharSequence) {
        toolbar.subtitle = subtitle
    }

    override fun setNavigationIcon(icon: Drawable?) {
        toolbar.navigationIcon = icon
    }

    override fun setLogo(logo: Drawable) {
        toolbar.logo = logo
    }

    override fun getToolbar() = toolbar

    override fun getMenuItemView(): ActionMenuItemView? {
        // The first menu item's view is looked up by its item id. An empty menu gives null.
        val item = toolbar.menu.takeIf { it.size() > 0 }?.getItem(0) ?: return null
        return toolbar.findViewById(item.itemId)
    }

    override fun getTitleView(): TextView? {
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            // The first TextView whose text equals the title is returned. With no match, the
            // result is null.
            if (child is TextView && child.text == toolbar.title) return child
        }
        return null
    }

    /**
     * This is 0 until the bar has been laid out.
     */
    override fun getBarHeight() = toolbar.height

    override fun getMenuResId() = menuResId

    /**
     * Returns a transparent ColorDrawable when the bar has no background.
     */
    override fun getBackgroundDrawable(): Drawable = toolbar.background ?: ColorDrawable(0)

    override fun getOverflowIcon(): Drawable? = toolbar.overflowIcon

    override fun getLogoDrawable(): Drawable? = toolbar.logo

    override fun hideMenu() = setMenuVisible(false)

    /**
     * False for an empty menu, and true as soon as any item is visible.
     */
    override fun isMenuVisible() = (0 until toolbar.menu.size()).any { toolbar.menu.getItem(it).isVisible }

    override fun addCustomView(view: View) = toolbar.addView(view)

    override fun setBackgroundColor(color: Int) = toolbar.setBackgroundColor(color)

    override fun setTitle(title: CharSequence) {
        toolbar.title = title
    }

    override fun setRightText(text: CharSequence) {
        rightText = text
        showRightText()
    }

    override fun setRightTextColor(color: Int) {
        rightTextColor = color
        showRightText()
    }

    override fun setRightEnabled(enabled: Boolean) {
        rightEnabled = enabled
        showRightText()
    }

    /**
     * 右侧文字是一个常显的菜单项，点击交给页面的 onMenuItem
     */
    private fun showRightText() {
        // The item is created once under tool_bar_right_text and always shown as an action. Later
        // calls find and reuse it.
        val item = toolbar.menu.findItem(R.id.tool_bar_right_text)
                ?: toolbar.menu.add(Menu.NONE, R.id.tool_bar_right_text, Menu.NONE, "").apply { setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS) }
        item.title = SpannableString(rightText).apply {
            // With no color set, no span is added.
            rightTextColor?.let { setSpan(ForegroundColorSpan(it), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
        }
        item.isEnabled = rightEnabled
        // This is called after the item exists, because adding the item can create the menu view
        // that fitButtons aligns.
        fitButtons()
    }

    override fun hideToolbar() {
        toolbar.visibility = View.GONE
    }

    /**
     * 右侧图标是一个常显的菜单项，点击交给页面的 onMenuItem
     */
    override fun setMenuIcon(icon: Drawable) {
        // Uses the same find-or-create pattern as the right text, under tool_bar_menu_icon.
        val item = toolbar.menu.findItem(R.id.tool_bar_menu_icon)
                ?: toolbar.menu.add(Menu.NONE, R.id.tool_bar_menu_icon, Menu.NONE, "").apply { setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS) }
        item.icon = icon
        fitButtons()
    }

    /**
     * Null until setMenuIcon has created the item.
     */
    override fun getMenuIcon(): Drawable? = toolbar.menu.findItem(R.id.tool_bar_menu_icon)?.icon
}
