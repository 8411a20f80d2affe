/*
 * Binds tool entries into list rows that show a name and an icon, and makes each row clickable. A
 * click on a tool whose level1 is "0" and that has an id opens the tool comment screen through
 * ARouter. Every other click is passed to BundleBuilder, which picks the target page from the
 * item.
 */
package com.torvelia.content.adapter

import android.text.TextUtils
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.base.widget.RoundCornerImageView
import com.torvelia.content.R
import com.torvelia.data.model.bean.ToolListItem

class ToolHomeAdapter : JBaseAdapter<ToolListItem>(R.layout.item_list_toolhome) {

    override fun convertItem(helper: JBaseViewHolder, item: ToolListItem) {
        bindTool(helper, item)
    }

    protected fun bindTool(helper: JBaseViewHolder, item: ToolListItem) {
        helper.itemView.findViewById<TextView>(R.id.tv_tool_name).text = item.tool_name
        // The icon loads with the default tool image as its placeholder.
        helper.itemView.findViewById<RoundCornerImageView>(R.id.iv_tool_icon).loadImage(item.tool_icon, placeholderResId = R.mipmap.img_defult_tool,imageType = Constants.IMAGE_TYPE_50_AND_50)
        helper.itemView.setOnClickListener {
            // Both checks must pass: level1 must equal the string "0" and tool_id must be
            // non-empty. Otherwise the row falls through to BundleBuilder.
            if (item.level1 == "0"
                    && !TextUtils.isEmpty(item.tool_id)) {
                // Share info is sent as a JSON string. When share_info is null, the extra is still
                // sent, as an empty string.
                var tracking = ""
                if (item.share_info != null) {
                    tracking = Gson().toJson(item.share_info)
                }
                ARouter.getInstance().build("/content/toolcommentactivity")
                        .withString("modules_child_id", item.tool_id)
                        .withString("url", item.relation_param.relation_url)
                        .withString("share_info", tracking)
                        .navigation()
            } else {
                BundleBuilder.create().goToTargetPager(this@ToolHomeAdapter.mContext, item)
            }
        }
    }
}
