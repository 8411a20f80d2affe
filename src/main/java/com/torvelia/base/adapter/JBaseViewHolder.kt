package com.torvelia.base.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.R

/**
 * app自定义ViewHolder
 */
open class JBaseViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Shows the item's divider unless this holder sits at the given adapter position, so the last
     * item of a list draws none.
     */
    fun addDivider(lastPosition: Int) {
        itemView.findViewById<View>(R.id.divider)?.visibility =
                if (adapterPosition == lastPosition) View.GONE else View.VISIBLE
    }
}
