/*
 * Lists topics, showing each topic's title, post count and read count. Each row stores its topic
 * as the view tag and registers the adapter as its click listener. onTagClick then receives that
 * tag and passes the topic title on to the listener given to setTopicListItemClickListener.
 */
package com.torvelia.jihe.community.adapter

import android.widget.TextView

import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.data.model.bean.community.CommunityHomeHead
import com.torvelia.jihe.community.R

class CommunityTopicListAdapter : JBaseAdapter<CommunityHomeHead.CommunityTopic>(R.layout.adapter_community_topic_item)
{
	/**
	 * Stays null until setTopicListItemClickListener is called, and while it is null topic clicks
	 * do nothing.
	 */
	private var topicListItemClickListener: OnTopicListItemClickListener? = null

	override fun convertItem(helper: JBaseViewHolder, item: CommunityHomeHead.CommunityTopic)
	{
		helper.itemView.findViewById<TextView>(R.id.tv_community_topic_title).text = item.topicTitle
		helper.itemView.findViewById<TextView>(R.id.tv_community_topic_posts_num).text = "${item.discussNum}条帖子"
		helper.itemView.findViewById<TextView>(R.id.tv_community_topic_read_num).text = "${item.readNum}阅读"

		// The topic is kept as tag and handed to onTagClick
		helper.itemView.tag = item
		helper.itemView.setOnClickListener(this)
	}

	override fun onTagClick(`object`: Any, position: Int)
	{
		// Tags of any other type are ignored.
		if (`object` is CommunityHomeHead.CommunityTopic)
		{
			if (topicListItemClickListener != null)
				topicListItemClickListener!!.onTopicTitleClick(`object`.topicTitle)
		}
	}

	fun setTopicListItemClickListener(mItemClickListener: OnTopicListItemClickListener)
	{
		this.topicListItemClickListener = mItemClickListener
	}

	interface OnTopicListItemClickListener
	{
		fun onTopicTitleClick(topic: String)
	}
}
