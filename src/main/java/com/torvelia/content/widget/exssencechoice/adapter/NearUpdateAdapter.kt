/*
 * Binds each HotDiscussionBean to a simple row with a thumbnail and the title. Tapping the row
 * opens the item's target page through BundleBuilder.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.item_list_near_update.view.*

/**
 * @Desc: NearUpdateAdapter
 */
class NearUpdateAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_near_update) {

    override fun convertItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        holder.itemView.iv_near_update_icon.loadImage(item.img, placeholderResId = R.mipmap.img_defult_imagetag3, imageType = Constants.IMAGE_TYPE_79_AND_49)
        holder.itemView.tv_title.text = item.title
        // The listener captures this item, so each rebind replaces it with one for the row's
        // current item.
        holder.itemView.setOnClickListener { BundleBuilder.create().goToTargetPager(mContext, item) }
    }

}
