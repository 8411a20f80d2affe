/*
 * Binds each HotDiscussionBean to an item_list_twoimg_and_text row. Each row gets one rounded
 * image, loaded with imageType IMAGE_TYPE_165_AND_86 and a placeholder, plus the title and a
 * new/hot badge. Every view is looked up and refilled on each bind, and the row tap hands the
 * bound item to goToTargetPager.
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

/**
 * @desc：2图片和标题
 */
class TwoImageAndTextAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_twoimg_and_text) {

    override fun convertItem(holder: JBaseViewHolder, data: HotDiscussionBean) {
        bindItem(holder, data as HotDiscussionBean)
    }

    protected open fun bindItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        holder.itemView.findViewById<RoundCornerImageView>(R.id.iv_icon)
            .loadImage(item.img, imageType = Constants.IMAGE_TYPE_165_AND_86, placeholderResId = R.mipmap.img_defult_imagetag3)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        // Visibility is decided first, so the branches below only swap the drawable. For example,
        // is_new = 0 and is_hot = 1 makes the badge VISIBLE with ic_hot_ccm.
        holder.itemView.findViewById<ImageView>(R.id.iv_new).visibility =
            (if (item.is_new == 1 || item.is_hot == 1) View.VISIBLE else View.GONE)
        if (item.is_new == 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_new).setImageResource(R.drawable.ic_new)
        } else if (item.is_hot == 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_new)
                .setImageResource(R.drawable.ic_hot_ccm)
        }
        // The listener is replaced on each bind, so a recycled holder opens the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            BundleBuilder.create().goToTargetPager(mContext, item)
        }
    }
}
