/*
 * Binds related-content entries to rows with an image, a title and counts, and opens a special or
 * an anthology screen depending on the entry's type. The adapter is typed Any, but both convert
 * hooks cast the item to RelativeContentBean, so an item of any other type throws
 * ClassCastException. For clicks, the bean is stored as the tag on itemMain and the adapter itself
 * is set as the click listener; onTagClick then casts the tag back to choose the destination.
 */
package com.torvelia.content.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.special.RelativeContentBean
import com.torvelia.library.widget.image.ShapedImageView

class RelatedContentAdapter : JBaseAdapter<Any>(R.layout.adapter_related_content) {

    override fun convertItem(
        helper: JBaseViewHolder,
        item: Any
    ) {
        convertRelated(helper, item as RelativeContentBean)
    }

    override fun convert(
        helper: JBaseViewHolder,
        item: Any
    ) {
        convertRelated(helper as JBaseViewHolder, item as RelativeContentBean)
    }

    protected fun convertRelated(
        helper: JBaseViewHolder,
        item: RelativeContentBean
    ) {
        helper.itemView.findViewById<ShapedImageView>(R.id.ivIcon)
            .loadImage(item.relation_img, errorResId = R.drawable.img_project_noimage)

        helper.itemView.findViewById<TextView>(R.id.tvTitle).text = item.relation_name
        // The two counts are put into fixed literal text. For example, art_count 12 and click_num
        // 300 show as 12 and 300 around the separators.
        helper.itemView.findViewById<TextView>(R.id.tvCount).text = "${item.art_count}篇內容 · ${item.click_num}人浏览"

        // The tag is replaced on every bind, so a recycled row always carries the bean it
        // currently shows.
        helper.itemView.findViewById<LinearLayout>(R.id.itemMain).tag = item
        helper.itemView.findViewById<LinearLayout>(R.id.itemMain).setOnClickListener(this)
    }

    override fun onTagClick(
        tag: Any,
        position: Int
    ) {
        super.onTagClick(tag, position)
        val bean = tag as RelativeContentBean
        // A type that is neither special nor anthology gets only the base handling from super and
        // no navigation.
        if (bean.type == RelativeContentBean.TYPE_SPECIAL) {
            navigateWithParams(
                "/content/activity/special",
                arrayOf("sub_id"),
                bean.relation_id
            )
        } else if (bean.type == RelativeContentBean.TYPE_ANTHOLOGY) {
            navigateWithParams(
                "/content/activity/anthology",
                arrayOf("course_id"),
                bean.relation_id
            )
        }
    }
}
