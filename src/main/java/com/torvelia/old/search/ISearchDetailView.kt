/*
 * Contract for a refreshable search detail screen that shows keywords, a loading state and page
 * changes.
 */
package com.torvelia.old.search

import com.torvelia.base.view.JBaseRefreshView

interface ISearchDetailView : JBaseRefreshView {
    fun showKeywords(keywords: Array<String>)
    fun setKeyword(s: String)
    fun showLoading()
    fun hideLoading()
    fun onPageChanged(i: Int)
}
