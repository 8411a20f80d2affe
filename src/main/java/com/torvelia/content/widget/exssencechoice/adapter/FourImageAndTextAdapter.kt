/*
 * Binds HotDiscussionBean items into cells with a loaded picture, a title and an optional badge,
 * and hands a tap to BundleBuilder to open the item's target page.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import android.view.View

import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.item_list_4img_and_text.view.*

class FourImageAndTextAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_4img_and_text) {

    override fun convertItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        holder.itemView.iv_icon.loadImage(item.img,placeholderResId = R.mipmap.img_defult_imagetag3,imageType = Constants.IMAGE_TYPE_79_AND_49)
        holder.itemView.tv_title.text = item.title
        // Visibility is set on every bind so a recycled cell never keeps the badge of an earlier
        // item.
        holder.itemView.iv_new.visibility = if (item.is_new == 1 ||item.is_hot==1) View.VISIBLE else View.GONE
        // When both flags are 1, the new icon wins over the hot one.
        if (item.is_new==1){
            holder.itemView.iv_new.setImageResource(R.drawable.ic_new)
        }else if (item.is_hot==1){
            holder.itemView.iv_new.setImageResource(R.drawable.ic_hot_ccm)
        }
        holder.itemView.setOnClickListener {
            BundleBuilder.create().goToTargetPager(mContext, item)
        }
    }



}
