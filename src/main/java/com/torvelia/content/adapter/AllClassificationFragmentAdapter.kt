/*
 * Binds each HotDiscussionBean row to a rounded icon, a title and an intro text. A tap on the row
 * passes the whole bean to BundleBuilder's goToTargetPager, which is given the row's data as it is
 * rather than a fixed route. Both binding entry points share bindItem.
 */
package com.torvelia.content.adapter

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

class AllClassificationFragmentAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_all_classification_course) {

    override fun convertItem(helper: JBaseViewHolder, item: HotDiscussionBean) {
        bindItem(helper, item as HotDiscussionBean)
    }
    override fun convert(helper: JBaseViewHolder, item: HotDiscussionBean) {
        bindItem(helper as JBaseViewHolder, item as HotDiscussionBean)
    }

    protected  fun bindItem(helper: JBaseViewHolder, item: HotDiscussionBean) {
        // Requests the image at the size named by IMAGE_TYPE_100_AND_75, with img_defult_imagetag2
        // as the placeholder.
        helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_icon).loadImage(item.img, placeholderResId = R.mipmap.img_defult_imagetag2, imageType = Constants.IMAGE_TYPE_100_AND_75)
        helper.itemView.findViewById<TextView>(R.id.tv_title).text=item.title
        helper.itemView.findViewById<TextView>(R.id.tv_intro).text=item.intro
        helper.itemView.setOnClickListener({
            BundleBuilder.create().goToTargetPager(mContext, item)
        })
    }

}
