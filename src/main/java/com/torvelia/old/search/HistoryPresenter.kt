/*
 * Connects a search-history model with the view that lists past searches. Loading copies the
 * stored words into the view. Searches, taps, deletions and clears then change both the model and
 * the view, so the two lists keep the same order. Each change to the list's size ends with
 * updateCount, which publishes the size through the observable historyCount. release asks the
 * model to save its histories.
 */
package com.torvelia.old.search

import android.databinding.ObservableInt
import android.support.annotation.Keep
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.old.R

class HistoryPresenter(val view: IHistoryView) : JBasePresenter<IHistoryView>() {

    private val model: SearchHistoryModel by lazy { SearchHistoryModel(this) }

    val historyCount = ObservableInt(0)

    fun loadHistories() {
        // A new list is filled, so the view's adapter holds its own copy and removing a row there
        // does not change model.histories directly.
        val histories = mutableListOf<String>()
        histories.addAll(model.histories)
        view.showHistories(histories)

        updateCount()
    }

    fun getItemClickListener() = object : OnItemClickListenerAdapter() {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // The tapped word is recorded first. Then the model and the view are both updated at
            // the same position, which keeps their indices aligned.
            recordSearch(model.getHistory(position))
            model.update(position)
            this@HistoryPresenter.view.moveToTop(position)
        }

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            if (view?.id == R.id.img_delete)
                removeItem(position)
        }
    }

    fun search(searchWhat: String) {
        // Only a word that differs from the current model.searchWhat is added to history.
        // Repeating the current word skips the add but still reaches the view.
        if (searchWhat != model.searchWhat) {
            removeDuplicate(searchWhat)
        }
        recordSearch(searchWhat)
    }

    private fun recordSearch(s: String) {
        model.searchWhat = s
        view.onWordSearched(s)
    }

    @Keep
    fun clearHistories() {
        model.clearHistories()
        view.clearAll()
        updateCount()
    }

    private fun removeItem(position: Int) {
        // The model and the view are changed at the same index, so a row and its stored entry are
        // removed together.
        model.removeItem(position)
        view.removeItemAt(position)
        updateCount()
    }

    // Adds the word to the model; a replaced older entry is dropped from the view
    private fun removeDuplicate(s: String) {
        val manifestData = model.addHistory(s)
        manifestData?.let {
            view.removeHistory(manifestData)
        }
    }

    fun release() {
        model.saveHistories()
    }

    private fun updateCount() {
        historyCount.set(model.histories.size)
    }
}
