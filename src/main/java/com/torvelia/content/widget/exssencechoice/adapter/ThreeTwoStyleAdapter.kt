/*
 * Binds each HotDiscussionBean to an item_list_three_two_style row with a rounded thumbnail, a
 * title and a new/hot flag. bindItem fills all three views from the item and attaches a row tap
 * that passes the item to goToTargetPager.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.widget.RoundCornerImageView
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean

class ThreeTwoStyleAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_three_two_style) {

  override fun convertItem(holder: JBaseViewHolder, data: HotDiscussionBean) {
    bindItem(holder, data as HotDiscussionBean)
  }

  protected open fun bindItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
    holder.itemView.findViewById<RoundCornerImageView>(R.id.iv_three_two_icon)
        .loadImage(item.img, imageType = Constants.IMAGE_TYPE_107_AND_70, placeholderResId = R.mipmap.img_defult_imagetag3)
    holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
    holder.itemView.findViewById<ImageView>(R.id.iv_flag).visibility =
        (if (item.is_new == 1 || item.is_hot == 1) View.VISIBLE else View.GONE)
    // New takes priority: with is_new = 1 and is_hot = 1 the flag shows ic_new, and ic_hot_ccm
    // appears only for is_new ≠ 1 and is_hot = 1. When neither is 1, the view is GONE and its
    // previous image is left in place.
    if (item.is_new == 1) {
      holder.itemView.findViewById<ImageView>(R.id.iv_flag).setImageResource(R.drawable.ic_new)
    } else if (item.is_hot == 1) {
      holder.itemView.findViewById<ImageView>(R.id.iv_flag).setImageResource(R.drawable.ic_hot_ccm)
    }

    holder.itemView.setOnClickListener {
      BundleBuilder.create().goToTargetPager(mContext, item)
    }
  }
}
