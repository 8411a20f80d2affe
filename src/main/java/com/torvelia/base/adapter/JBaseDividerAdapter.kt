/*
 * Calls addDivider on each bound row with the adapter position of the last data item, so the
 * holder can treat the last row differently. Because that position shifts, addData rebinds every
 * row, and removing the last row rebinds the row before it.
 */
package com.torvelia.base.adapter

import android.support.annotation.LayoutRes

abstract class JBaseDividerAdapter<T : Any>(@LayoutRes layoutResId: Int) : JBaseAdapter<T>(layoutResId) {

    override fun convertItem(helper: JBaseViewHolder, item: T) {
        convertItemContent(helper, item)
        helper.addDivider(dividerPosition)
    }

    abstract fun convertItemContent(helper: JBaseViewHolder, item: T)

    // adapter position of the last data item
    private val dividerPosition get() = mData.size - 1 + headerLayoutCount

    override fun addData(newData: MutableCollection<out T>) {
        super.addData(newData)
        notifyDataSetChanged()
    }

    override fun remove(position: Int) {
        val lastPosition = dividerPosition
        super.remove(position)

        // lastPosition is read before removal. For example, with 3 items and no header it is 2,
        // and removing position 2 rebinds row 1, which is now last.
        if (position == lastPosition) notifyItemChanged(position - 1)
    }
}
