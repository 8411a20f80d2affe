/*
 * Shows a post's comments by handing each CommentBean to CommentItemView.bindComment, together
 * with the post author's id and the item child click listener. setItemChildClickListener must be
 * called before the first bind. addReply, removeReply and toggleReplyPoint each find a comment in
 * mData by comment_id. They then change its reply count, its reply list or one reply's point
 * state, and refresh the whole list with notifyDataSetChanged.
 */
package com.torvelia.jihe.community.adapter

import android.text.TextUtils

import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.reuse.CommentReplyItemChildClickListener
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.jihe.community.R
import com.torvelia.library.widget.text.ExpandableTextView
import com.torvelia.widget.CommentItemView

class PostsDetailReplyAdapter : JBaseAdapter<CommentBean>(R.layout.adapter_item_posts_reply)
{

    private var authorId = ""
    /**
     * Declared lateinit, so binding a row before setItemChildClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemChildClickListener: CommentReplyItemChildClickListener

    override fun convertItem(helper: JBaseViewHolder, item: CommentBean)
    {
        val itemView = helper.itemView
        // Sets fromType to 2 on the bean itself every time it is bound.
        item.fromType = 2
        if (itemView is CommentItemView)
        {
            val position = getItemPosition(item)
            itemView.bindComment(item,
                    authorId,
                    itemChildClickListener,
                    position,
                    true)

            helper.addOnClickListener(R.id.item_comment_praise_tv)
            helper.addOnClickListener(R.id.item_comment_reply_numbers)
            helper.addOnClickListener(R.id.item_comment_reply_view_tv)
            helper.addOnClickListener(R.id.item_comment_more_tv)
            helper.addOnClickListener(R.id.item_comment_root_layout)
            val contentView = helper.getView<ExpandableTextView>(R.id.item_comment_content_tv)
            // Non-expandable content forwards its clicks as an item child click; expandable
            // content has its click listener cleared.
            if (!contentView.isExpandable()) helper.addOnClickListener(R.id.item_comment_content_tv) else contentView.setOnClickListener(null)
        }
    }

    fun setAuthorId(authorId: String)
    {
        this.authorId = authorId
    }

    fun addReply(commentId: String?, replyBean: ReplyBean?)
    {

        // A null or empty id returns without touching the data.
        if (TextUtils.isEmpty(commentId)) return

        for (position in mData.indices)
        {
            val commentBean = mData[position]
            // Only the first comment with a matching comment_id is updated.
            if (commentBean.comment_id.equals(commentId))
            {
				// The count goes up even when replyBean is null, in which case the reply list is
				// left unchanged.
				commentBean.reply_count++
                mData[position].resetSendData()
                replyBean?.let {
                    // If reply_list is null the reply is not stored, though the count has already
                    // been raised.
                    commentBean.reply_list?.add(replyBean)
                }
                notifyDataSetChanged()
                return
            }
        }
    }

    fun removeReply(commentId: String?, replyBean: ReplyBean)
    {

        if (TextUtils.isEmpty(commentId)) return

        for (position in mData.indices)
        {
            val commentBean = mData[position]
            if (commentBean.comment_id.equals(commentId))
            {
				// The count is lowered before the removal is attempted, whether or not a matching
				// reply is found.
				commentBean.reply_count--
                val replyList = mData[position].reply_list
                // Fall back to matching by reply id when the same instance is not in the list
                if ((replyList == null || !replyList.remove(replyBean)) && (replyList != null && replyList.isNotEmpty()))
                {
                    // return@run stops the scan at the first reply whose comment_reply_id matches,
                    // right after removing it.
                    run {
                        replyList.map {
                            if (it.comment_reply_id == replyBean.comment_reply_id)
                            {
                                replyList.remove(it)
                                return@run
                            }
                        }
                    }
                }
                notifyDataSetChanged()
                return
            }
        }
    }

    fun toggleReplyPoint(commentId: String, replyId: String)
    {
        for (commentBean in mData)
        {
            // Only the first comment with a matching comment_id is examined; the loop breaks after
            // it even if no reply matches.
            if (commentId != commentBean.comment_id) continue
            val replyList = commentBean.reply_list
            if (replyList != null && replyList.isNotEmpty())
            {
                replyList.firstOrNull { replyId == it.comment_reply_id }?.tempTogglePoint()
            }
            break
        }
        // The list is refreshed even when no comment matched.
        notifyDataSetChanged()

    }

    fun setItemChildClickListener(itemChildClickListener: CommentReplyItemChildClickListener)
    {
        this.itemChildClickListener = itemChildClickListener
    }

}
