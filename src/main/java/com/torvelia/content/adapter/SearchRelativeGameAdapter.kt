/*
 * Binds each GameInfo search result into a row showing its icon and name, and opens the game
 * detail screen when the row is tapped. convertItem hands every item to bindGameItem. That method
 * stores the item as the row's tag and registers the adapter as the row's click listener, so
 * onTagClick can read the game back and route using its game_id.
 */
package com.torvelia.content.adapter

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.library.widget.image.ShapedImageView

class SearchRelativeGameAdapter : JBaseAdapter<GameInfo>(R.layout.adapter_search_game) {

    override fun convertItem(holder: JBaseViewHolder, item: GameInfo) {
        bindGameItem(holder, item)
    }

    protected fun bindGameItem(helper: JBaseViewHolder, item: GameInfo) {
        val ivIcon = helper.itemView.findViewById<ShapedImageView>(R.id.iv_adapter_search_game_icon)
        ivIcon.loadImage(loadContent = item.icon)

        helper.itemView.findViewById<TextView>(R.id.tv_adapter_search_game_name).apply {
            text = item.game_name
        }

        helper.setGone(R.id.tv_adapter_search_game_horizontal_name, false)
        helper.itemView.tag = item
        helper.itemView.setOnClickListener(this)
    }

    /**
     * Any tag that is not a GameInfo is ignored and no navigation happens.
     */
    override fun onTagClick(tag: Any, viewId: Int) {
        (tag as? GameInfo)?.let {
            ARouter.getInstance()
                    .build("/content/activity/game_detail_home")
                    .withString("game_id", it.game_id)
                    .navigation()
        }
    }
}
