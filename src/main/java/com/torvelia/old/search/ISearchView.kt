/*
 * Contract for the search screen: it sets the button label, switches fragments and starts
 * searches.
 */
package com.torvelia.old.search

import com.torvelia.base.view.JBaseView

interface ISearchView : JBaseView {
    fun exitSearch()
    fun submitInput()
    fun showSearchButton()
    fun showCancelButton()
    fun startSearch(searchWhat: String)
    fun showSearchWord(word: String)
    fun showHistoryFragment()
}
