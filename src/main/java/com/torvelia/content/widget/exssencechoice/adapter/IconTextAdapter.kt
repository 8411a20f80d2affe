/*
 * Lays out a row of icon tiles, each one fifth of the screen width after 46dp of horizontal space
 * is taken off. Each tile shows an image, the title, and a badge that is visible only when the
 * item is flagged new or hot. Tapping a tile opens its target page through BundleBuilder.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import kotlinx.android.synthetic.main.item_list_icon_text.view.*

/**
 * @Desc: Icon+Text Style
 */
class IconTextAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_icon_text) {
    // Both sizes are read once, when the adapter is created, and reused for every bound row.
    private var horizontalSpace = ConvertUtils.dp2px(46f)
    private var screenWidth = ScreenUtils.getScreenWidth()

    override fun convertItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        val lp = holder.itemView.layoutParams
        lp?.let {
            // This uses integer division. On a 1080px screen at density 3, 46dp is 138px, so each
            // tile is (1080 - 138) / 5 = 188px wide.
            it.width = (screenWidth - horizontalSpace) / 5
            holder.itemView.layoutParams = it
        }
        holder.itemView.iv_icon.loadImage(item.img, placeholderResId = R.mipmap.img_defult_imagetag3, imageType = Constants.IMAGE_TYPE_50_AND_50)
        holder.itemView.tv_icon_name.text = item.title
        holder.itemView.iv_new.visibility = if (item.is_new == 1 || item.is_hot == 1) View.VISIBLE else View.GONE
        // When both flags are 1, the new icon is used because the first matching branch wins.
        when {
            item.is_new == 1 -> holder.itemView.iv_new.setImageResource(R.drawable.ic_new)
            item.is_hot == 1 -> holder.itemView.iv_new.setImageResource(R.drawable.ic_hot_ccm)
        }
        holder.itemView.setOnClickListener { BundleBuilder.create().goToTargetPager(mContext, item) }
    }

}
