/*
 * Shows anthology entries with an icon, a name and a line of counts; a tap opens the anthology
 * screen for that course. The adapter is typed Any, but both binding entry points cast every item
 * to AnthologyListItemBean, so the list must hold only that type or binding throws
 * ClassCastException.
 */
package com.torvelia.content.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.AnthologyListItemBean
import com.torvelia.library.widget.image.ShapedImageView

class AnthologyListAdapter : JBaseAdapter<Any>(R.layout.adapter_anthology_item) {

    override fun convertItem(helper: JBaseViewHolder, item: Any) {
        bindItem(helper, item as AnthologyListItemBean)
    }

    override fun convert(helper: JBaseViewHolder, item: Any) {
        bindItem(helper as JBaseViewHolder, item as AnthologyListItemBean)
    }

    protected  fun bindItem(helper: JBaseViewHolder, item: AnthologyListItemBean) {
        helper.itemView.findViewById<ShapedImageView>(R.id.anthologyIconIv).loadImage(item.courseIcon)
        helper.itemView.findViewById<TextView>(R.id.anthologyNameTv).text = item.courseName
        // The article count is passed before the browse count, and that order must match the
        // placeholders in anthology_browser_count.
        helper.itemView.findViewById<TextView>(R.id.anthologyCountIv).text = mContext.getString(R.string.anthology_browser_count, item.articleCount, item.browserNum)
        helper.itemView.setOnClickListener({
            // The key array lines up with the values, so course_id carries item.courseId.
            navigateWithParams("/content/activity/anthology", arrayOf("course_id"), item.courseId)
        })

    }

}
