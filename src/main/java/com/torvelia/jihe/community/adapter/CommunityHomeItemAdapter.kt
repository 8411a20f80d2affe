/*
 * Binds community posts into the adapter_community_home layout through JBaseAdapter's convertItem
 * hook, and leaves the drawing to PostsItemView.bindData2. bindData2 receives the item's position
 * and the share pager type. showCloseImg is fixed at construction and decides whether the more
 * icon is shown and clickable or hidden.
 */
package com.torvelia.jihe.community.adapter

import android.widget.ImageView

import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.widget.PostsItemView
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.jihe.community.R

class CommunityHomeItemAdapter constructor(private val showCloseImg: Boolean = true) : JBaseAdapter<InvDataEntity>(R
		.layout
		.adapter_community_home)
{
	/**
	 * Stays -1 until setSharePagerType is called; a new value only reaches rows bound after the
	 * call.
	 */
	private var sharePagerType = -1

	override fun convertItem(helper: JBaseViewHolder, item: InvDataEntity)
	{
		val itemView = helper.itemView
		// Rows whose view is not a PostsItemView get no data and no click registrations.
		if (itemView is PostsItemView)
		{
			if (showCloseImg)
			{
				helper.itemView.findViewById<ImageView>(R.id.iv_close2).setImageResource(R.drawable.ic_more_t_xxhdpi)
				helper.addOnClickListener(R.id.iv_close2)
			} else
			{
				helper.setVisible(R.id.iv_close2, false)
			}

			itemView.bindData2(
				item,
				getItemPosition(item),
				sharePagerType
			)
			helper.addOnClickListener(R.id.community_home_item_view)
			helper.addOnClickListener(R.id.tv_point2)
			helper.addOnClickListener(R.id.iv_follow2)
		}
	}

	fun setSharePagerType(pagerType: Int)
	{
		this.sharePagerType = pagerType
	}
}
