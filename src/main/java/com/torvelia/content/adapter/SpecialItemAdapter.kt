/*
 * Binds each SpecialItemBean as a titled section holding a grid of its entries, and routes a tap
 * on a grid cell to a video or strategy article screen. The section's type picks the grid adapter:
 * image cells, text cells, or text cells in two columns for any other type. A new grid adapter is
 * built and filled with item.data on every bind. The click listener closes over the bound item, so
 * each tapped position indexes into that item's data.
 */
package com.torvelia.content.adapter

import android.view.View
import android.widget.TextView
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.content.activity.SpecialActivity
import com.torvelia.content.widget.special.AutoHeightGridView
import com.torvelia.data.model.bean.content.special.SpecialItemBean

class SpecialItemAdapter : JBaseAdapter<SpecialItemBean>(R.layout.adapter_special_item) {

    override fun convertItem(holder: JBaseViewHolder, item: SpecialItemBean) {
        bindSpecialItem(holder, item)
    }

    protected fun bindSpecialItem(helper: JBaseViewHolder, item: SpecialItemBean) {

        helper.itemView.findViewById<TextView>(R.id.tvSpecialTitle).text = item.title

        val type = item.type

        // Types are compared against values supplied by SpecialActivity, so the bean's type values
        // must match what SpecialActivity returns.
        if (type == SpecialActivity.getImgType()) {
            val gridAdapter = GridItemImgAdapter(mContext)
            helper.itemView.findViewById<AutoHeightGridView>(R.id.autoHeightGridView).adapter = gridAdapter
            gridAdapter.setContent(item.data)
        } else if (type == SpecialActivity.getTextType()) {
            val gridAdapter = GridItemAdapter(mContext)
            helper.itemView.findViewById<AutoHeightGridView>(R.id.autoHeightGridView).adapter = gridAdapter
            gridAdapter.setContent(item.data)
        } else {
            val gridAdapter = GridItemAdapter(mContext)
            helper.itemView.findViewById<AutoHeightGridView>(R.id.autoHeightGridView).setNumColumns(2)
            helper.itemView.findViewById<AutoHeightGridView>(R.id.autoHeightGridView).adapter = gridAdapter
            gridAdapter.setContent(item.data)
        }

        helper.itemView.findViewById<AutoHeightGridView>(R.id.autoHeightGridView).setOnItemClickListener(object : AutoHeightGridView.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                //type == 2 打开视频页
                if ("2" == item.data[position].type) {
                    navigateWithParams("/content/activity/video", arrayOf("artId"), item.data[position].art_id)
                } else {
                    navigateWithParams("/content/activity/strategy", arrayOf("artId"), item.data[position].art_id)
                }
            }

        })

    }

}
