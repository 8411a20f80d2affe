/*
 * Describes a toolbar wrapper that pages drive: back button and menu visibility, title, subtitle,
 * right-hand text, colours, icons, logo and custom views. It also exposes the underlying support
 * Toolbar and some of its parts.
 */
package com.torvelia.base.abs

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v7.view.menu.ActionMenuItemView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

interface IToolBar {
    fun setBackVisible(boolean :Boolean)
    fun setMenuVisible(boolean :Boolean)
    fun setTitleColor(colorStateList: ColorStateList)
    fun setNavigationIconRes(@DrawableRes resId : Int)
    fun setTitleTextColor(@ColorInt color: Int)
    fun setSubtitle(subtitle : CharSequence)
    fun setNavigationIcon(icon : Drawable?)
    fun setLogo(logo : Drawable)
    fun getToolbar(): Toolbar
    /**
     * Getters with nullable returns may give null, so callers must check before using the menu
     * item view, title view, overflow icon or logo.
     */
    fun getMenuItemView() : ActionMenuItemView?
    fun getTitleView() : TextView?
    fun getBarHeight() : Int
    fun getMenuResId() : Int
    fun getBackgroundDrawable() : Drawable
    fun getOverflowIcon() : Drawable?
    fun getLogoDrawable() : Drawable?
    fun hideMenu()
    fun isMenuVisible() : Boolean
    fun addCustomView(view: View)
    fun setBackgroundColor(@ColorInt color: Int)
    fun setTitle(title: CharSequence)
    fun setRightText(text: CharSequence)
    fun setRightTextColor(@ColorInt color: Int)
    fun setRightEnabled(enabled: Boolean)
    val isExistingToolbar: Boolean
    fun hideToolbar()
    fun setMenuIcon(icon: Drawable)
    fun getMenuIcon(): Drawable?
}
