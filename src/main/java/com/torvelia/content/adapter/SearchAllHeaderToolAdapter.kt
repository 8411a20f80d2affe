/*
 * Shows tool results as cells where, once there are more than four items, the last cell becomes a
 * "更多" entry instead of a tool. bindToolItem decides this per position with isShowMorePosition,
 * stores the item as the view's tag and registers the adapter as the click listener. onTagClick
 * repeats the same position test on a tag. It sends the "更多" cell to tab 2 of a SearchActivity
 * host and any other ToolListItem to the tool comment route through navigateToComments.
 */
package com.torvelia.content.adapter

import android.support.constraint.Group
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.torvelia.base.loadImage
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.content.R
import com.torvelia.content.activity.SearchActivity
import com.torvelia.data.model.bean.ToolListItem
import com.torvelia.library.widget.image.ShapedImageView

class SearchAllHeaderToolAdapter :
    JBaseAdapter<Any>(R.layout.adapter_search_tool) {
    private fun isLastPosition(i: Int): Boolean {
        return dataSize - 1 == i
    }

    /**
     * Example: with 5 items, index 4 is last and 5 > 4, so it becomes the "更多" cell; with 4 items
     * every cell shows a tool.
     */
    private fun hasEnoughItems(): Boolean {
        //超过最大值才显示更多
        return dataSize > 4
    }

    private fun isShowMorePosition(i: Int): Boolean {
        return isLastPosition(i) && hasEnoughItems()
    }

    @Suppress("UNCHECKED_CAST")
    override fun convertItem(holder: JBaseViewHolder, item: Any) = bindToolItem(holder, item as ToolListItem)

    override fun onTagClick(tag: Any, viewId: Int) {
        // The "更多" test runs on the tag's position as returned by getItemPosition, so it matches
        // what bindToolItem displayed; if the host is not a SearchActivity the click does nothing.
        if (tag is ToolListItem && isShowMorePosition(getItemPosition(tag))) {
            val context = mContext
            if (context is SearchActivity) {
                context.selectTab(2)
            }
            return
        }
        navigateToComments(tag)
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(helper: JBaseViewHolder, item: Any) = bindToolItem(helper as JBaseViewHolder, item as ToolListItem)

    /**
     * Passes share_info as a Gson JSON string, or an empty string when it is null, together with
     * tool_id and the relation URL; a tag that is not a ToolListItem is ignored.
     */
    private fun navigateToComments(item: Any?) {
        if (item is ToolListItem) {
            var shareable = ""
            item.share_info?.let {
                shareable = Gson().toJson(it)
            }
            ARouter.getInstance()
                .build("/content/toolcommentactivity")
                .withString("modules_child_id", item.tool_id)
                .withString("url", item.relation_param.relation_url)
                .withString("share_info", shareable)
                .navigation()
        }
    }

    protected fun bindToolItem(helper: JBaseViewHolder, item: ToolListItem) {
        helper.itemView.findViewById<TextView>(R.id.tv_adapter_search_tool_name).run {
            textSize = 12f
        }
        // Both branches set the label and the mask group every time, because a recycled view keeps
        // whatever its previous binding left.
        if (isShowMorePosition(helper.adapterPosition)) {
            helper.itemView.findViewById<TextView>(R.id.tv_adapter_search_tool_name).run {
                text = "更多"
            }
            helper.itemView.findViewById<Group>(R.id.show_more_mask_group).run {
                visibility = View.VISIBLE
            }
        } else {
            helper.itemView.findViewById<Group>(R.id.show_more_mask_group).run {
                visibility = View.GONE
            }
            helper.itemView.findViewById<TextView>(R.id.tv_adapter_search_tool_name).run {
                text = item.tool_name
            }
        }

        // The "更多" cell still carries its real item as tag and shows that item's icon; only the
        // label and mask differ.
        helper.itemView.tag = item

        helper.itemView.findViewById<ShapedImageView>(R.id.iv_adapter_search_tool_icon).loadImage(
            item.tool_icon
        )


        // In BaseViewHolder.setGone, false means GONE, so the game label is always hidden here.
        helper.setGone(R.id.tv_adapter_search_tool_game, false)
        helper.itemView.setOnClickListener(this)
    }
}
