/*
 * Shows a game's posts in a multi-type list. Type 0 is a hot top post showing only its title or
 * content text, type 1 is a full post drawn by PostsItemView, and type 2 is a row holding a
 * horizontal list of live rooms. convertItem picks a branch by itemType, then always calls
 * bindDivideLine, which styles the row's divider by comparing its type with the next item's type.
 * removeItemByDataId and removeItem each remove at most one entry.
 */
package com.torvelia.jihe.community.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.JMultiItemAdapter
import com.torvelia.base.getColor
import com.torvelia.base.widget.PostsItemView
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.community.LiveRoomData
import com.torvelia.data.model.bean.community.PostsItemWithLiveRoom
import com.torvelia.jihe.community.R
import com.torvelia.jihe.community.activity.LiveRoomAdapter

class GamePostsItemAdapter : JMultiItemAdapter<InvDataEntity>()
{
	/**
	 * Created on a live-room bind to a row whose list does not hold it yet; binds to the same row
	 * only replace its data through setNewData.
	 */
	private var liveRoomAdapter: LiveRoomAdapter? = null
	/**
	 * Read when the live-room more link is clicked rather than when the row is bound, so a value
	 * set after binding still applies.
	 */
	var gameId = ""
	private var sharePagerType = -1

	init
	{
		// 0: hot top post, 1: post, 2: live rooms
		addItemType(0, R.layout.adapter_posts_hot_top)
		addItemType(1, R.layout.adapter_community_home)
		addItemType(2, R.layout.adapter_posts_item_live_room)
	}

	override fun convertItem(holder: JBaseViewHolder, item: InvDataEntity)
	{
		when (item.itemType)
		{
			0 ->
			{
				val title = item.title
				// Falls back to myContent when the title is null or empty.
				val hotTitle = (if (TextUtils.isEmpty(title)) item.myContent!! else title)
				holder.setText(R.id.tv_posts_content, hotTitle)
				holder.addOnClickListener(R.id.posts_hot_top_layout)
			}
			1 ->
			{
				val itemView = holder.itemView
				if (itemView is PostsItemView)
				{
					holder.getView<ImageView>(R.id.iv_close2).setImageResource(R.drawable.ic_more_t_xxhdpi)
					// Unlike the plain community list, this list passes isNeedGameRecommendTag =
					// false.
					itemView.bindData2(
						item,
						getItemPosition(item),
						sharePagerType,
						isNeedGameRecommendTag = false
					)
					holder.addOnClickListener(R.id.community_home_item_view)
					holder.addOnClickListener(R.id.tv_point2)
					holder.addOnClickListener(R.id.iv_follow2)
					holder.addOnClickListener(R.id.iv_close2)
				}

			}
			2 ->
			{
				if (item is PostsItemWithLiveRoom)
				{
					val roomList = item.liveRoomList
					// A null room list leaves the nested list unchanged, but the more link is
					// still wired.
					if (roomList != null)
						bindLiveRoomList(holder, roomList)
					holder.getView<TextView>(R.id.live_room_item_more_tv)
							.setOnClickListener {
								ARouter.getInstance()
										.build("/community/live_room/activity")
										.withString("game_id", gameId)
										.navigation()
							}
				}
			}

		}

		bindDivideLine(holder, item)
	}

	private fun bindLiveRoomList(holder: JBaseViewHolder, list: List<LiveRoomData>)
	{
		val recyclerView = holder.getView<RecyclerView>(R.id.live_room_horizontal_rv)
		// Builds a new adapter when none exists yet or when this RecyclerView holds a different
		// one, such as a row bound to another holder; the field then tracks the most recently
		// attached adapter.
		if (liveRoomAdapter == null || recyclerView.adapter !== liveRoomAdapter)
		{
			val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
			recyclerView.layoutManager = linearLayoutManager
			liveRoomAdapter = LiveRoomAdapter(true)
			liveRoomAdapter!!.bindToRecyclerView(recyclerView)
		}
		// Copies the rooms into a new mutable list before passing them to setNewData.
		liveRoomAdapter!!.setNewData(list.toMutableList())
	}

	// The divider before an item of another type is thicker and lighter
	private fun bindDivideLine(holder: JBaseViewHolder, currentItem: InvDataEntity)
	{
		val currentPosition = getItemPosition(currentItem)
		// When getItem yields null, as past the end of the list, the divider keeps whatever height
		// and color it had.
		val nextItem = getItem(currentPosition + 1) as InvDataEntity? ?: return
		// The else branch covers type 2 and any unregistered type.
		val divideLine = when (currentItem.itemType)
		{
			0 ->
				holder.getView<View>(R.id.adapter_posts_hot_divide_view)
			1 ->
				holder.getView<View>(R.id.view_line2)
			else ->
				holder.getView<View>(R.id.live_room_divide_line)
		}
		val linearParams = divideLine.layoutParams
		// For example, a post followed by a live-room row gets a 4dp color_f3f3f3 line, and two
		// posts in a row get a 1dp gray_e9e9e9 line.
		linearParams.height = ConvertUtils.dp2px(if (nextItem.itemType != currentItem.itemType) 4f else 1f)
		divideLine.layoutParams = linearParams
		divideLine.setBackgroundColor(
			getColor(
				mContext, if (nextItem.itemType != currentItem.itemType)
					R.color.color_f3f3f3
				else
					R.color.gray_e9e9e9
			)
		)
	}

	fun removeItemByDataId(dataId: String)
	{
		if (data != null && data.isNotEmpty())
		{
			// Linear scan that removes only the first entry whose invi_id equals dataId, then
			// stops.
			for (index in 0 until data.size)
			{
				val item = data[index] as InvDataEntity
				if (item.invi_id.equals(dataId))
				{
					remove(index)
					return
				}
			}
		}
	}

	fun setSharePagerType(viewPagerType: Int)
	{
		this.sharePagerType = viewPagerType
	}

	fun removeItem(t: InvDataEntity)
	{
		val pos = getItemPosition(t)
		// -1 means the item is not in the list, so nothing is removed.
		if (pos != -1)
			remove(pos)
	}

}
