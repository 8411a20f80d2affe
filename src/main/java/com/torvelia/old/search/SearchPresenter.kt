/*
 * Runs the search bar. As the text changes it shows either the search or the cancel button, and a
 * click either exits or starts a search with the trimmed searchWhat. Each view call runs only
 * while a view is attached.
 */
package com.torvelia.old.search

import android.support.annotation.Keep
import android.view.View
import android.widget.TextView
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.old.R

class SearchPresenter : JBasePresenter<ISearchView>() {
    fun start() {
        model.requestData()
    }

    @Keep
    fun searchButtonClick(view: View) {
        // The button's current label decides the action, so a click while it reads the cancel
        // string always exits.
        val text = (view as TextView).text
        when {
            text == view.context.getString(R.string.cancel) -> cancelSearch()
            searchWhat.isNullOrEmpty() -> cancelSearch()
            else -> {
                performSearch()
            }
        }
    }

    @Keep
    fun onEditClick() {
        ifViewAttached { it.showHistoryFragment() }
    }

    @Keep
    var searchWhat: String? = null

    private fun performSearch() = ifViewAttached {
        // Text of spaces only passes the empty check above but stops here, so such a click does
        // nothing.
        if (searchWhat.isNullOrBlank()) return@ifViewAttached
        it.startSearch(searchWhat!!.trim())
    }

    private fun cancelSearch() = ifViewAttached { it.exitSearch() }

    @Keep
    fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        whatSearchMode(s)
    }

    fun whatSearchMode(s: CharSequence) = ifViewAttached {
        if (s.isNotEmpty())
            it.showSearchButton()
        else
            it.showCancelButton()
    }

    private val model by lazy {
        SearchActivityModel(this)
    }
}
