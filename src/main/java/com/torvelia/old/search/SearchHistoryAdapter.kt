/*
 * Binds each history word to a row and registers the row's delete icon for child clicks.
 * removeHistory drops a row by its value rather than by position.
 */
package com.torvelia.old.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.old.R

class SearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {
    override fun convert(holder: BaseViewHolder?, item: String?) {
        bindItem(holder, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, s: String?) {
        holder?.let {
            holder.setText(R.id.tv_history, s)
            // Registering img_delete sends its taps to onItemChildClick in HistoryPresenter's
            // listener.
            holder.addOnClickListener(R.id.img_delete)
        }
    }

    fun removeHistory(result: String) {
        // Only the first matching word is removed. A word not in the list leaves it unchanged.
        val indexOf = mData.indexOf(result)
        if (indexOf > -1) {
            remove(indexOf)
        }
    }
}
