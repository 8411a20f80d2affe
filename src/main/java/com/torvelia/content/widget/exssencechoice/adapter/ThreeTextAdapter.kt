/*
 * Binds each HotDiscussionBean to a text-only row. bindItem sets the title, shows a single badge
 * when the item is new or hot, and sends row taps to goToTargetPager with the bound item.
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

class ThreeTextAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_only_text) {

  override fun convertItem(holder: JBaseViewHolder, data: HotDiscussionBean) {
    bindItem(holder, data as HotDiscussionBean)
  }

  protected open fun bindItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
    holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
    // The badge shows only when is_new or is_hot equals exactly 1. Any other value, such as 0 or
    // 2, counts as unset and hides it.
    holder.itemView.findViewById<ImageView>(R.id.iv_new).visibility =
        (if (item.is_new == 1 || item.is_hot == 1) View.VISIBLE else View.GONE)
    if (item.is_new == 1) {
      holder.itemView.findViewById<ImageView>(R.id.iv_new).setImageResource(R.drawable.ic_new)
    } else if (item.is_hot == 1) {
      holder.itemView.findViewById<ImageView>(R.id.iv_new)
          .setImageResource(R.drawable.ic_hot_ccm)
    }
    // The listener is replaced on every bind, so a recycled holder navigates with the item it now
    // shows.
    holder.itemView.setOnClickListener {
      BundleBuilder.create().goToTargetPager(mContext, item)
    }
  }
}
