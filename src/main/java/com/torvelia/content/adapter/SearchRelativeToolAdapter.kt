/*
 * Shows ToolListItem search results as rows with an icon, the tool name and the game name, and
 * opens the tool comment screen on tap. bindToolItem keeps the item on the row's tag and sets the
 * adapter as the row's click listener. onTagClick reads that tag back and builds the route from
 * the tool's id, its related URL and its share details; any tag that is not a ToolListItem is
 * skipped.
 */
package com.torvelia.content.adapter

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.ToolListItem
import com.torvelia.library.widget.image.ShapedImageView

class SearchRelativeToolAdapter : JBaseAdapter<ToolListItem>(R.layout.adapter_search_tool) {

    override fun convertItem(holder: JBaseViewHolder, item: ToolListItem) {
        bindToolItem(holder, item)
    }

    protected fun bindToolItem(helper: JBaseViewHolder, item: ToolListItem) {
        helper.itemView.findViewById<ShapedImageView>(R.id.iv_adapter_search_tool_icon).apply {
            loadImage(loadContent = item.tool_icon)
        }
        helper.itemView.findViewById<TextView>(R.id.tv_adapter_search_tool_name).apply {
            text = item.tool_name
        }
        helper.itemView.findViewById<TextView>(R.id.tv_adapter_search_tool_game).apply {
            text = item.game_name
        }

        helper.itemView.tag = item
        helper.itemView.setOnClickListener(this)
    }

    override fun onTagClick(tag: Any, viewId: Int) {
        (tag as? ToolListItem)?.let {
            // When share_info is present it is sent as a Gson JSON string. When it is null the
            // screen still receives the extra, holding an empty string.
            var shareInfoStr = ""
            if (it.share_info != null) shareInfoStr = Gson().toJson(it.share_info)
            ARouter.getInstance()
                    .build("/content/toolcommentactivity")
                    .withString("modules_child_id", it.tool_id)
                    .withString("url", it.relation_param.relation_url)
                    .withString("share_info", shareInfoStr)
                    .navigation()

        }
    }
}
