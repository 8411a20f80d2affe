/*
 * Shows the supplied games as a row of icons and turns the last cell into a "more" tile once the
 * list holds four or more games. setGameList replaces the list and redraws everything. bindItem
 * chooses, per cell, between the game name and the more mask, and it wires the click. The click
 * either opens the game detail route with the game's id or calls selectTab(1) on the hosting
 * SearchActivity. The view holder trims a shared game layout down to the icon and the horizontal
 * name when it is created.
 */
package com.torvelia.content.adapter

import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.loadImage
import com.torvelia.base.util.ViewUtil
import com.torvelia.content.R
import com.torvelia.content.activity.SearchActivity
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.library.widget.image.ShapedImageView

class SearchAllHeaderGameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object

    /**
     * Empty until setGameList runs.
     */
    private var games: List<GameInfo> = emptyList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemGameViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItemViewHolder(parent, viewType)

    fun createItemViewHolder(parent: ViewGroup?, index: Int): ItemGameViewHolder {

        val view = LayoutInflater.from(parent?.context).inflate(R.layout.adapter_search_game, parent, false)
        return ItemGameViewHolder(view)
    }

    override fun getItemCount() = games.size

    /**
     * Example: with 4 games, index 3 is the last cell and the list is full, so it shows the more
     * tile. With 3 games, index 2 shows its own name.
     */
    private fun isLastPosition(index: Int) = games.size - 1 == index
    private fun isGameListFull() = games.size >= 4
    private fun isShowMoreAt(index: Int) = isLastPosition(index) && isGameListFull()

    fun bindItem(holder: ItemGameViewHolder?, index: Int) {
        // The position comes from the holder, not from index. It is captured by the click listener
        // below, which rechecks isShowMoreAt against the current games list at click time.
        val position = holder!!.adapterPosition
        val gameInfo = games[position]
        if (isShowMoreAt(position)) {
            holder.horizontalName.text = "更多"
            holder.showMoreMaskGroup.visibility = View.VISIBLE
        } else {
            holder.horizontalName.text = gameInfo.game_name
            holder.showMoreMaskGroup.visibility = View.GONE
        }
        // The icon loads in both cases, so the more tile shows the last game's icon beneath the
        // mask.
        holder.icon.loadImage(gameInfo.icon)
        holder.itemView.setOnClickListener {
            if (isShowMoreAt(position)) {
                val activity = ViewUtil.findActivity(holder.itemView)
                if (activity is SearchActivity) {
                    activity.selectTab(1)
                }
            } else
                ARouter.getInstance().build("/content/activity/game_detail_home")
                    .withString("game_id", gameInfo.game_id)
                    .navigation()
        }
    }

    fun setGameList(list: List<GameInfo>?) {
        // A null list is treated as empty before the full redraw.
        games = list ?: emptyList()
        notifyDataSetChanged()
    }

    class ItemGameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        val horizontalName: TextView
        val showMoreMaskGroup: Group

        init {
            // Relies on itemView already having layout params, which happens when it is inflated
            // against a parent with attachToRoot false.
            val iconLayoutParams = itemView.layoutParams
            iconLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.layoutParams = iconLayoutParams

            //隐藏名称和纵向分割线
            itemView.findViewById<TextView>(R.id.tv_adapter_search_game_name).visibility = View.GONE
            (itemView.findViewById<View>(R.id.item_vertical_divide_line)).visibility = View.GONE
            // The icon's params must be ConstraintLayout.LayoutParams. Its top margin is cleared
            // after the name and divider are hidden.
            val target = itemView.findViewById<ShapedImageView>(R.id.iv_adapter_search_game_icon)
            val iconNewLayoutParams = target.layoutParams as ConstraintLayout.LayoutParams
            iconNewLayoutParams.topMargin = 0
            itemView.findViewById<ShapedImageView>(R.id.iv_adapter_search_game_icon).layoutParams = iconNewLayoutParams

            icon = (itemView.findViewById<ShapedImageView>(R.id.iv_adapter_search_game_icon)) as ImageView
            horizontalName = (itemView.findViewById<TextView>(R.id.tv_adapter_search_game_horizontal_name)) as TextView
            showMoreMaskGroup = itemView.findViewById(R.id.show_more_mask_group)
        }
    }


}
