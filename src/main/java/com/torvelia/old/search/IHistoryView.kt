/*
 * Callbacks a history presenter uses to change a list of past search words and report a chosen
 * word.
 */
package com.torvelia.old.search

import com.torvelia.base.view.JBaseView

interface IHistoryView : JBaseView {
    fun showHistories(histories: MutableList<String>)

    fun onWordSearched(word: String)

    fun moveToTop(position: Int)

    fun removeItemAt(position: Int)

    fun clearAll()

    fun removeHistory(word: String)
}
