/*
 * Shows a list of community entries: one fixed leading cell for all communities, followed by one
 * cell per game in gameInfoList. onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindItemViewHolder, which inflate one shared layout and fill in the
 * name and icon. The leading cell uses a bundled drawable, while game cells load their icon
 * through loadImage. Clicks go through ARouter: the leading cell opens the game channel route with
 * a from_type, and a game cell opens the game relative route with that game's id. Because
 * getItemCount counts the leading cell, adapter position n shows gameInfoList[n - 1].
 */
package com.torvelia.jihe.community.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.content.activity.GameChannelActivity
import com.torvelia.data.model.bean.community.CommunityHomeHead
import com.torvelia.jihe.community.R
import com.torvelia.library.widget.image.ShapedImageView

class CommunityHeaderGameAdapter constructor(private val gameInfoList: List<CommunityHomeHead.CommunityGameInfo>) :
		RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
	{
		// The cast holds because onCreateViewHolder only ever returns the ItemViewHolder built by
		// createItemViewHolder.
		bindItemViewHolder(holder as ItemViewHolder, position)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
	{
		return createItemViewHolder(parent, viewType)
	}

	fun createItemViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder
	{
		val itemView =
				LayoutInflater.from(parent?.context).inflate(R.layout.adapter_community_header_game_info, parent, false)
		return ItemViewHolder(itemView)
	}

	fun bindItemViewHolder(holder: ItemViewHolder?, position: Int)
	{
		// Uses the holder's adapterPosition instead of the position argument; the click listener
		// below captures this value, so a click routes by the position the cell had when it was
		// bound.
		val adapterPositon = holder!!.adapterPosition
		// The first entry stands for all communities, the others for the games in the list
		if (adapterPositon == 0)
		{
			holder.gameNameView.text = "全部社区"
			holder.gameIconView.setImageResource(R.drawable.ic_community_all_game_info)
		} else
		{
			// Shifts past the leading cell, e.g. adapter position 3 shows gameInfoList[2].
			val gamePosition = holder.adapterPosition - 1
			// Positions past the end of the list leave the cell's name and icon as they were.
			if (gamePosition < gameInfoList.size)
			{
				val item = gameInfoList[gamePosition]
				holder.gameNameView.text = item.gameName
				holder.gameIconView.loadImage(
					item.gameIcon,
					placeholderResId = R.drawable.img_project_noimage,
					imageType = Constants.IMAGE_TYPE_50_AND_50
				)
			}
		}

		// Each bind replaces the listener on a reused holder, so the lambda always reflects the
		// latest bind.
		holder.itemView.setOnClickListener {
			if (adapterPositon == 0)
			{
				ARouter.getInstance().build("/content/game/channel/activity")
						.withString("from_type", GameChannelActivity.FROM_TYPE_GAME_RELATIVE.toString())
						.navigation()
			} else
			{
				val gameInfo = gameInfoList[adapterPositon - 1]
				ARouter.getInstance().build("/community/gamerelative/activity")
						.withString("game_id", gameInfo.gameId)
						.navigation()
			}

		}
	}

	override fun getItemCount(): Int
	{
		// An empty list still yields the single leading cell; with 4 games the count is 5.
		return if (gameInfoList.isNotEmpty())
		{
			gameInfoList.size + 1
		} else 1
	}

	/**
	 * Looks up the name and icon views once, when the holder is created, and exposes them through
	 * read-only properties.
	 */
	class ItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
	{
		private val gameNameTv: TextView
		private val gameIconIv: ImageView

		val gameNameView: TextView
			get() = gameNameTv

		val gameIconView: ImageView
			get() = gameIconIv

		init
		{
			gameNameTv = itemView.findViewById<TextView>(R.id.tv_community_header_game_name)
			// The icon is looked up as ShapedImageView but stored and exposed as a plain
			// ImageView.
			gameIconIv = itemView.findViewById<ShapedImageView>(R.id.iv_community_header_game_icon)
		}
	}
}
