/*
 * Binds each GameInfo to a row that shows its icon and name. convert and convertItem both route to
 * bindItem, so either entry point draws the same row.
 */
package com.torvelia.content.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.library.widget.image.ShapedImageView

class FirstLaunchSelectGameAdapter : JBaseAdapter<GameInfo>(R.layout.adapter_first_launch_sel_game) {

    override fun convertItem(helper: JBaseViewHolder, item: GameInfo) {
        bindItem(helper, item as GameInfo)
    }

    override fun convert(helper: JBaseViewHolder, item: GameInfo) {
        bindItem(helper as JBaseViewHolder, item as GameInfo)
    }

    protected fun bindItem(helper: JBaseViewHolder, item: GameInfo) {
        val itemView = helper.itemView
        val iconIV = itemView.findViewById<ShapedImageView>(R.id.select_game_icon_iv)
        iconIV.loadImage(item.icon)
        val nameTV = itemView.findViewById<TextView>(R.id.select_game_name_tv)
        nameTV.text = item.game_name

        // The row gets no click handler of its own. Its root layout is registered as a child-click
        // view, so taps reach the item-child click listener set on the adapter.
        helper.addOnClickListener(R.id.item_select_game_root_layout)
    }
}
