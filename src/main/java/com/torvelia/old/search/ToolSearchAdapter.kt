/*
 * Binds tool search results into rows, showing each tool's name with the current keywords
 * highlighted and its icon loaded with a placeholder.
 */
package com.torvelia.old.search

import android.widget.ImageView
import com.torvelia.base.adapter.JBaseDividerAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.highlightKeywords
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.ToolsBean
import com.torvelia.old.R

class ToolSearchAdapter : JBaseDividerAdapter<Any>(R.layout.item_tool_search) {

    override fun convertItemContent(helper: JBaseViewHolder, item: Any) {
        // Every item is cast to ToolsBean, so any other item type in the list throws here.
        convert(helper, item as ToolsBean)
    }

    private var keywords: Array<String>? = null


    fun setKeyword(keyword: String) {
        // A single keyword replaces any list set earlier, and a later setKeywords call replaces it
        // again.
        this.keywords = arrayOf(keyword)
    }

    fun setKeywords(keyword: Array<String>) {
        this.keywords = keyword
    }

    fun convert(helper: JBaseViewHolder, item: ToolsBean) {
        helper.setText(
            R.id.tv_title, highlightKeywords(
                item.toolName, keywords
            )
        )
        val img = helper.getView<ImageView>(R.id.img_icon)
        img.loadImage(item.toolIcon, placeholderResId = R.drawable.img_default_box)
    }
}
