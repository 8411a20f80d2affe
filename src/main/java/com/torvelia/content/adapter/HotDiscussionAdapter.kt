/*
 * Binds each HotDiscussionBean to a row with a cover image, an update date and a title. Tapping
 * the row opens the item's target screen. convert and convertItem both go to bindItem.
 */
package com.torvelia.content.adapter

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.base.widget.RoundCornerImageView
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import com.torvelia.library.util.DateUtil

class HotDiscussionAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_hot_discussion) {

    override fun convertItem(helper: JBaseViewHolder, item: HotDiscussionBean) {
        bindItem(helper, item as HotDiscussionBean)
    }

    override fun convert(helper: JBaseViewHolder, item: HotDiscussionBean) {
        bindItem(helper as JBaseViewHolder, item as HotDiscussionBean)
    }

    protected fun bindItem(helper: JBaseViewHolder, item: HotDiscussionBean) {
        val itemView = helper.itemView
        val roundCornerImageView = itemView.findViewById<RoundCornerImageView>(R.id.iv_icon)
        // Loads item.img with a fixed image type constant and a default placeholder resource, both
        // passed straight to loadImage.
        roundCornerImageView.loadImage(item.img, imageType = Constants.IMAGE_TYPE_165_AND_109, placeholderResId = R.mipmap.img_defult_imagetag2)
        val dateTextView = itemView.findViewById<TextView>(R.id.tv_date)
        // Shows only month and day, two digits each. The year is dropped. An empty date shows
        // nothing.
        val dateText = if (item.date.isEmpty()) "" else "更新于 ${DateUtil.formatDate(item.date, "MM-dd")}"
        // For example, a date that formats to 03-07 gives the text 更新于 03-07, with the label in
        // front.
        dateTextView.text = dateText
        val titleTextView = itemView.findViewById<TextView>(R.id.tv_title)
        titleTextView.text = item.title
        val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.main)
        constraintLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Routing is left to BundleBuilder, which gets the whole item and the adapter's
                // context; the adapter reads no item fields to choose a screen.
                BundleBuilder.create().goToTargetPager(mContext, item)
            }
        })
    }
}
