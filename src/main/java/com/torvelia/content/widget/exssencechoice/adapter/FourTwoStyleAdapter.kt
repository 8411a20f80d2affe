/*
 * Binds HotDiscussionBean items into cells with a rounded-corner picture, a title and a flag icon,
 * and opens the item's target page through BundleBuilder on tap.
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

class FourTwoStyleAdapter :
    JBaseAdapter<HotDiscussionBean>(R.layout.item_list_four_two_style) {

    override fun convertItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        // Requests img with the same placeholder and image type that the four-image cell uses.
        holder.itemView.findViewById<RoundCornerImageView>(R.id.iv_four_two_icon).loadImage(
            item.img,
            placeholderResId = R.mipmap.img_defult_imagetag3,
            imageType = Constants.IMAGE_TYPE_79_AND_49
        )
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        // The flag shows when either is_new or is_hot equals 1; any other value, such as 0 or 2,
        // hides it.
        holder.itemView.findViewById<ImageView>(R.id.iv_flag).visibility = if (item.is_new ==1 ||item.is_hot==1) View.VISIBLE else View.GONE
        // With both flags set, the new icon is chosen because is_new is tested first.
        if (item.is_new==1){
            holder.itemView.findViewById<ImageView>(R.id.iv_flag).setImageResource(R.drawable.ic_new)
        }else if (item.is_hot==1){
            holder.itemView.findViewById<ImageView>(R.id.iv_flag).setImageResource(R.drawable.ic_hot_ccm)
        }
        holder.itemView.setOnClickListener {
            BundleBuilder.create().goToTargetPager(mContext, item)
        }
    }


}
