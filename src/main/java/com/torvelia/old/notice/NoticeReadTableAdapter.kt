package com.torvelia.old.notice

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.getColor
import com.torvelia.data.model.bean.NoticeInfo
import com.torvelia.library.util.DateUtil
import com.torvelia.old.R

class NoticeReadTableAdapter : JBaseAdapter<NoticeInfo>(R.layout.adapeter_notice_item) {

    override fun convertItem(helper: JBaseViewHolder, item: NoticeInfo) {
        // The position is needed to compare this item with the previous one for the header rule.
        val itemPosition = getItemPosition(item)

        // Reset first because holders are recycled. A header left visible from another row would
        // otherwise stay.
        helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.GONE

        // The status header is shown on the first item and wherever the read state changes
        if (itemPosition == 0) {
            helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
        } else {
            // The safe call makes a missing previous item count as a change of read state.
            val notice = getItem(itemPosition - 1) as NoticeInfo?
            if (item.isRead != notice?.isRead) {
                helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            }
        }

        if (helper.itemView.findViewById<TextView>(R.id.tv_status).visibility == View.VISIBLE) {
            if (item.hasBeenRead()) {
                helper.itemView.findViewById<TextView>(R.id.tv_status).run {
                    text = "已读"
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    // A read header gets a 16dp gap above it unless it is the first row.
                    if (itemPosition != 0) {
                        lp.topMargin = ConvertUtils.dp2px(16f)
                    }
                    layoutParams = lp
                    setTextColor(getColor(context, R.color.gray_a3a5ad))
                }
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_status).run {
                    text = "未读"
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    // An unread header always gets zero top margin, clearing a margin a recycled
                    // view may carry.
                    lp.topMargin = ConvertUtils.dp2px(0f)
                    layoutParams = lp
                    setTextColor(getColor(context, R.color.yellow_fbc200))
                }
            }
        }

        if (item.hasBeenRead()) {
            helper.itemView.findViewById<TextView>(R.id.tv_notice_title).setTextColor(getColor(mContext, R.color.gray_a3a5ad))
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_notice_title).setTextColor(getColor(mContext, R.color.black))
        }

        helper.itemView.findViewById<TextView>(R.id.tv_notice_title).text = item.title
        helper.itemView.findViewById<TextView>(R.id.tv_notice_content).text = item.content

        // Deleted notices get a gray boxed content. The else branch resets background, color and
        // padding so recycled rows don't keep them.
        if (item.isDelete) {
            helper.itemView.findViewById<TextView>(R.id.tv_notice_content).setBackgroundResource(R.color.gray_f8f8f8)
            helper.itemView.findViewById<TextView>(R.id.tv_notice_content).setTextColor(getColor(mContext, R.color.gray_bfbfbf))
            val v = ConvertUtils.dp2px(2f)
            val h = ConvertUtils.dp2px(4f)
            helper.itemView.findViewById<TextView>(R.id.tv_notice_content).setPadding(h, v, h, v)
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_notice_content).setBackgroundResource(R.color.transparent)
            helper.itemView.findViewById<TextView>(R.id.tv_notice_content).setTextColor(getColor(mContext, R.color.gray_999999))
            helper.itemView.findViewById<TextView>(R.id.tv_notice_content).setPadding(0, 0, 0, 0)
        }

        // A non-empty time must be numeric or toLong throws.
        if (item.time.isNotEmpty()) {
            helper.itemView.findViewById<TextView>(R.id.tv_notice_time).text = DateUtil.formatTimeAgo(item.time.toLong())
        }
    }

}
