/*
 * Binds each HotDiscussionBean to a tile with an image and the title. A badge appears only when
 * the item is flagged new or hot, and tapping the tile opens its target page through
 * BundleBuilder.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import android.view.View
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.item_list_3img_and_text.view.*

/**
 * @Desc: Three-Img and Text
 */
class ThreeImageAndTextAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_3img_and_text) {

    override fun convertItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        holder.itemView.iv_icon.loadImage(item.img, placeholderResId = R.mipmap.img_defult_imagetag3, imageType = Constants.IMAGE_TYPE_109_AND_66)
        holder.itemView.tv_title.text = item.title
        // The badge is hidden unless either flag equals 1. When both flags are 1, the when below
        // picks the new icon because its branch comes first. When neither flag is set, no image
        // resource is set and the badge simply stays hidden.
        holder.itemView.iv_new.visibility = if (item.is_new == 1 || item.is_hot == 1) View.VISIBLE else View.GONE
        when {
            item.is_new == 1 -> holder.itemView.iv_new.setImageResource(R.drawable.ic_new)
            item.is_hot == 1 -> holder.itemView.iv_new.setImageResource(R.drawable.ic_hot_ccm)
        }
        holder.itemView.setOnClickListener { BundleBuilder.create().goToTargetPager(mContext, item) }
    }

}
