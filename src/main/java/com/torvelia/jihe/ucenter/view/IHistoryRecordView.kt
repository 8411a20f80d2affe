/*
 * Refreshable list view with an edit mode: setters drive selection, deletion, bottom-bar and
 * selected-count display, and getters report whether edit mode or select-all is on.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseRefreshView

interface IHistoryRecordView : JBaseRefreshView {

    fun setEditMode(isEdit: Boolean)

    fun setSelectAll(isAll: Boolean)

    fun setDeleteEnabled(enabled: Boolean)

    fun setBottomBarVisible(visible: Boolean)

    fun showSelectedCount(count: Int)

    fun reset()

    fun isEditMode(): Boolean

    fun isAllSelected(): Boolean
}
