/*
 * Binds each TopicBean into a topic row: an icon with a default placeholder, the game name as tag,
 * an author line, the course title, and a click on itemLayout that opens the anthology route with
 * course_id. Both convert and convertItem cast the item to TopicBean and delegate to bindTopic.
 */
package com.torvelia.content.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.data.model.bean.ucenter.TopicBean
import com.torvelia.library.widget.image.ShapedImageView

/**
 * @des: 主题adpter
 **/
class SearchBestContentAdapter :
    JBaseAdapter<Any>(
        R.layout.adapter_search_more_best_content
    ) {

    @Suppress("UNCHECKED_CAST")
    override fun convertItem(holder: JBaseViewHolder, item: Any) {
        bindTopic(holder, item as TopicBean)
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(helper: JBaseViewHolder, item: Any) {
        bindTopic(helper as JBaseViewHolder, item as TopicBean)
    }

    protected fun bindTopic(helper: JBaseViewHolder, item: TopicBean) {
        helper.itemView.findViewById<ShapedImageView>(R.id.iv_icon).loadImage(
            item.course_icon,
            placeholderResId = R.mipmap.img_defult_tool
        )

        helper.itemView.findViewById<TextView>(R.id.tv_tag).run {
            text = item.game_name
        }

        val articleNumStr = item.art_count

        helper.itemView.findViewById<TextView>(R.id.tv_author).run {
            // Example: nickname abc and art_count 12 give "abc · 12 篇文章"; a null nickname is
            // printed as the text null.
            text = item.nickname.toString() + " · $articleNumStr 篇文章"
        }

        helper.itemView.findViewById<TextView>(R.id.tv_title).run {
            text = item.course_name
        }
        // The listener is set on itemLayout, not itemView, and captures this binding's item, so a
        // tap opens the topic shown.
        helper.itemView.findViewById<LinearLayout>(R.id.itemLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                navigateWithParams("/content/activity/anthology", arrayOf("course_id"), item.course_id)
            }
        })
    }
}
