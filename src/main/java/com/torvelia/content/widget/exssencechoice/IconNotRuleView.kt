/*
 * Shows a titled block of tappable icon-and-label tiles laid out in a FlexboxLayout, and each tile
 * opens its item's target page through BundleBuilder. The layout is inflated once in init.
 * bindData then stores the id and type, sets the title, and rebuilds the tiles from the given
 * list. When the list is null or empty it hides the whole view instead.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.torvelia.Constants
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean

class IconNotRuleView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr) {
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_not_rule, this)
    }

    var mId = ""
    var mType = 0

    fun bindData(title: String, id: String, type: Int, list: ArrayList<HotDiscussionBean>?) {
        mId = id
        mType = type
        val titleTv = findViewById<TextView>(R.id.tv_icon_not_rule_text)
        titleTv.text = title
        if (list != null && list.size > 0) {
            visibility = View.VISIBLE
            // Clearing first stops repeated bindData calls from stacking tiles from earlier lists
            // next to the new ones.
            findViewById<FlexboxLayout>(R.id.flex_layout).removeAllViews()
            list.forEach { item ->
                val view = LayoutInflater.from(context).inflate(R.layout.item_wiki_block_flow_img_with_text, null, true)
                val iconView = view.findViewById<ImageView>(R.id.iv_tool_icon)
                val toolName = view.findViewById<TextView>(R.id.tv_tool_name)
                val toolNew = view.findViewById<ImageView>(R.id.iv_tool_new)
                iconView.loadImage(item.img, placeholderResId = R.mipmap.img_defult_imagetag4, imageType = Constants.IMAGE_TYPE_50_AND_50)
                toolName.text = item.title
                // The badge shows when either flag is 1. is_new is checked first, so with is_new=1
                // and is_hot=1 the tile gets ic_new.
                toolNew.visibility = if (item.is_new == 1 || item.is_hot == 1) View.VISIBLE else View.GONE
                if (item.is_new == 1) {
                    toolNew.setImageResource(R.drawable.ic_new)
                } else if (item.is_hot == 1) {
                    toolNew.setImageResource(R.drawable.ic_hot_ccm)
                }
                // Each click lambda captures that tile's own item, so every tile opens the page
                // for the bean it was built from.
                view.setOnClickListener {
                    BundleBuilder.create().goToTargetPager(context, item)
                }
                findViewById<FlexboxLayout>(R.id.flex_layout).addView(view)
            }
        } else {
            visibility = View.GONE
        }
    }

}
