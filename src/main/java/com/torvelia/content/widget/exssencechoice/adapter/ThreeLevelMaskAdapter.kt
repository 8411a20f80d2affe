/*
 * Binds each HotDiscussionBean to an item_list_three_level_mask row. convertItem forwards to
 * bindItem, which loads the item's img into a rounded image with a placeholder, sets the title,
 * and sends taps to BundleBuilder's goToTargetPager with that item.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.widget.RoundCornerImageView
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import com.torvelia.library.widget.text.SuperTextView

class ThreeLevelMaskAdapter() : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_three_level_mask) {

    override fun convertItem(holder: JBaseViewHolder, data: HotDiscussionBean) {
        bindItem(holder, data as HotDiscussionBean)
    }

    protected open fun bindItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        holder.itemView.findViewById<RoundCornerImageView>(R.id.iv_icon)
            .loadImage(item.img, imageType = Constants.IMAGE_TYPE_107_AND_70, placeholderResId = R.mipmap.img_defult_imagetag2)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_title).text = item.title
        // Setting a listener makes the title clickable, so it takes its own taps instead of
        // passing them to the row. It repeats the row's action so both tap targets open the same
        // page.
        holder.itemView.findViewById<SuperTextView>(R.id.tv_title).setOnClickListener {
            BundleBuilder.create().goToTargetPager(mContext, item)
        }
        holder.itemView.setOnClickListener {
            BundleBuilder.create().goToTargetPager(mContext, item)
        }
    }
}
