/*
 * Lists first-level classifications and highlights the one whose id equals selectId. A tap first
 * notifies the listener, then stores the tapped id and redraws the whole list, so the old
 * highlight clears and the new one shows.
 */
package com.torvelia.content.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.content.R
import com.torvelia.data.model.bean.bean.ClassificationItemEntity

class AllClassificationAdapter : JBaseAdapter<ClassificationItemEntity>(R.layout.item_list_allclassification) {


    interface OnListClickListener {
        fun onItemClick(itemData: ClassificationItemEntity)
    }

    /**
     * Can only be set through setOnListClickListener, because the setter is private.
     */
    var listener: OnListClickListener? = null
        private set

    var selectId = ""

    fun setOnListClickListener(listener: OnListClickListener) {
        this.listener = listener
    }

    /**
     * Both binding entry points go through bindItem, so the two stay identical.
     */
    override fun convertItem(helper: JBaseViewHolder, item: ClassificationItemEntity) {
        bindItem(helper, item as ClassificationItemEntity)
    }

    override fun convert(helper: JBaseViewHolder, item: ClassificationItemEntity) {
        bindItem(helper as JBaseViewHolder, item as ClassificationItemEntity)
    }

    protected fun bindItem(helper: JBaseViewHolder, item: ClassificationItemEntity) {
        helper.itemView.findViewById<TextView>(R.id.tv_first_class_text).isSelected = item.id == selectId
        helper.itemView.findViewById<TextView>(R.id.tv_first_class_text).text = item.name
        helper.itemView.findViewById<TextView>(R.id.tv_first_class_text).setOnClickListener({
            listener?.onItemClick(item)
            // item.id!! throws on a null id, but the listener has already been told about the
            // click by then.
            selectId = item.id!!

            // A full redraw is needed, because both the previously selected row and the new one
            // change state.
            notifyDataSetChanged()
        })
    }
}
