/*
 * Binds each HotDiscussionBean to a wide card showing a thumbnail, a month-day date, the title,
 * and the author's avatar and nickname from user_info. The card width is the screen width minus
 * 40dp, using values read once at construction. Tapping the card opens its target page through
 * BundleBuilder.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import com.torvelia.library.util.DateUtil
import kotlinx.android.synthetic.main.item_list_one_three_style.view.*

class OneThreeStyleAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_one_three_style) {
    private val horizontalSpace = ConvertUtils.dp2px(40f)
    private val screenWidth = ScreenUtils.getScreenWidth()

    override fun convertItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        val lp = holder.itemView.layoutParams
        lp?.let {
            // On a 1080px screen at density 3, 40dp is 120px, which gives a 960px card. The width
            // is written into the existing params object.
            it.width = screenWidth - horizontalSpace
        }
        holder.itemView.iv_icon.loadImage(item.img, placeholderResId = R.mipmap.img_defult_imagetag2, imageType = Constants.IMAGE_TYPE_100_AND_75)
        holder.itemView.tv_date.text = DateUtil.formatDate(item.date, "MM-dd")
        holder.itemView.tv_title.text = item.title
        // When user_info is null, the avatar call receives a null source and the nickname is set
        // to null.
        holder.itemView.iv_head.loadImage(item.user_info?.head, placeholderResId = R.mipmap.img_defult_imagetag2, imageType = Constants.IMAGE_TYPE_50_AND_50)
        holder.itemView.tv_nickname.text = item.user_info?.nickname
        holder.itemView.setOnClickListener { BundleBuilder.create().goToTargetPager(mContext, item) }
    }
}
