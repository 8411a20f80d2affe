/*
 * Binds HotDiscussionBean items into cards with a picture, an update date and a title, and opens
 * the item's target page through BundleBuilder when tapped.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import android.widget.TextView

import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.widget.RoundCornerImageView
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import com.torvelia.library.util.DateUtil

class HorizontalSlideOneAdapter :
    JBaseAdapter<HotDiscussionBean>(R.layout.item_list_horizontalslideone) {
    override fun convertItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        holder.itemView.findViewById<RoundCornerImageView>(R.id.iv_icon).loadImage(
            item.img,
            placeholderResId = R.mipmap.img_defult_imagetag2,
            imageType = Constants.IMAGE_TYPE_140_AND_93
        )
        // The date is formatted as month-day only, so the year is dropped, and it is shown after a
        // fixed update label.
        holder.itemView.findViewById<TextView>(R.id.tv_date).text =
            "更新于 ${DateUtil.formatDate(item.date, "MM-dd")}"
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        // Unlike the other adapters here, this cell has no new/hot badge.
        holder.itemView.setOnClickListener {

            BundleBuilder.create().goToTargetPager(mContext, item)
        }
    }

}
