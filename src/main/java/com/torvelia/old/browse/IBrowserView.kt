/*
 * Callbacks BrowserPresenter drives on the browse-history screen, from counts and select-all to
 * empty state and delete completion.
 */
package com.torvelia.old.browse

import com.torvelia.base.view.JBaseRefreshView

interface IBrowserView : JBaseRefreshView {
    fun onDeleteSuccess()
    fun showCounts(todayCount: Int, otherCount: Int)
    fun setSelectAll(alreadySelect: Boolean)
    fun setEmptyState(b: Boolean)
    fun showLongClickMenu(position: Int)
}
