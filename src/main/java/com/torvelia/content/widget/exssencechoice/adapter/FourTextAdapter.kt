/*
 * Text-only variant of the same item cell: a title, a new/hot badge and a tap handled by
 * BundleBuilder. Views are looked up by id on each bind.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean

class FourTextAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_only_text) {
    override fun convertItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        holder.itemView.findViewById<ImageView>(R.id.iv_new).visibility =
            if (item.is_new == 1 ||item.is_hot==1) View.VISIBLE else View.GONE
        // is_new is checked first, so an item flagged both new and hot shows the new icon.
        if (item.is_new==1){
            holder.itemView.findViewById<ImageView>(R.id.iv_new).setImageResource(R.drawable.ic_new)
        }else if (item.is_hot==1){
            holder.itemView.findViewById<ImageView>(R.id.iv_new).setImageResource(R.drawable.ic_hot_ccm)
        }
        // The listener is set again on each bind so the click uses the current item.
        holder.itemView.setOnClickListener {
            BundleBuilder.create().goToTargetPager(mContext, item)
        }
    }

}
