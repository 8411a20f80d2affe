/*
 * Related-search screen contract, adding one boolean state setter to refresh callbacks.
 */
package com.torvelia.content.view

import com.torvelia.base.view.JBaseRefreshView

interface ISearchRelativeView : JBaseRefreshView {
    /**更新关联搜索项状态*/
    fun setRelativeState(isRelative:Boolean)
}
