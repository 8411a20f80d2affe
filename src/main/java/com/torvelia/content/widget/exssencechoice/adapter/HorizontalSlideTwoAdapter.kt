/*
 * Binds each HotDiscussionBean to a horizontal sliding card with a thumbnail, a month-day date,
 * the title, and an inclusion line plus look button that appear only when the item has
 * last_course_info. The inclusion line puts the course name in quotes and colors only the name
 * through a span. Tapping either the card or the look button opens the same target page through
 * BundleBuilder.
 */
package com.torvelia.content.widget.exssencechoice.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import com.torvelia.library.util.DateUtil
import kotlinx.android.synthetic.main.item_list_horizontalslidetwo.view.*

/**
 * @Desc: 横滑Style2
 */
class HorizontalSlideTwoAdapter : JBaseAdapter<HotDiscussionBean>(R.layout.item_list_horizontalslidetwo) {

    override fun convertItem(holder: JBaseViewHolder, item: HotDiscussionBean) {
        holder.itemView.iv_icon.loadImage(item.img, placeholderResId = R.mipmap.img_defult_imagetag2, imageType = Constants.IMAGE_TYPE_140_AND_93)
        holder.itemView.tv_date.text = DateUtil.formatDate(item.date, "MM-dd")
        holder.itemView.tv_title.text = item.title
        // Both views are hidden together when last_course_info is null. The inclusion text below
        // is still built in that case, but it is not shown.
        holder.itemView.tv_include.visibility = if (item.last_course_info == null) View.GONE else View.VISIBLE
        holder.itemView.tv_look.visibility = if (item.last_course_info == null) View.GONE else View.VISIBLE

        // The three-character prefix and the opening quote take four characters, so a span from 4
        // to length - 1 covers only the course name. For a name "AB", the string has length 7 and
        // the span covers indices 4 to 6, leaving the closing quote uncolored.
        val tempStr = "收录于\"${item.last_course_info?.course_name}\""
        val redMatch = SpannableString(tempStr)
        //引号内的课程名着色
        redMatch.setSpan(
            ForegroundColorSpan(Color.parseColor("#3987f4")), 4,
            tempStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.itemView.tv_include.text = redMatch

        holder.itemView.setOnClickListener { BundleBuilder.create().goToTargetPager(mContext, item) }
        holder.itemView.tv_look.setOnClickListener { BundleBuilder.create().goToTargetPager(mContext, item) }
    }
}
