/*
 * Callback that receives the index of the newly selected bottom tab.
 */
package com.torvelia.jihe.widget

interface ITabChangeListener {
    fun onTabChanged(tabIndex: Int)
}
