/*
 * Lists the user's replies, draws each one with a CommentReplyItemView and registers its child
 * clicks for the host. Deleting a reply tells the host about it, then removes it from the list.
 */
package com.torvelia.content.adapter

import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.content.R
import com.torvelia.content.view.IUserReplyView
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.widget.CommentReplyItemView

class UserReplyListAdapter_1_0_3(private val master: IUserReplyView) : JBaseAdapter<ReplyBean>(R.layout.adapter_reply_content) {

    override fun convertItem(helper: JBaseViewHolder, item: ReplyBean) = bindReply(helper, item)

    override fun remove(element: ReplyBean) = deleteReply(element)


    protected fun bindReply(helper: JBaseViewHolder, item: ReplyBean) {
        helper.itemView.findViewById<CommentReplyItemView>(R.id.user_reply_item_root_view).bindReply(item, helper.adapterPosition, false, loginUserId = master.getAuthorId())
        helper.addOnClickListener(R.id.comment_reply_item_more_tv)
        helper.addOnClickListener(R.id.comment_reply_praise_tv)
        helper.addOnClickListener(R.id.comment_reply_reply_tv)
        helper.addOnClickListener(R.id.comment_reply_content_tv)
        helper.addOnClickListener(R.id.comment_reply_item_root_layout)
    }


    /**
     * 删除回复
     */
    fun deleteReply(t: ReplyBean) {
        // The reply is matched by comment_reply_id, and the stored item, not the argument, goes to
        // master.showReply. super.remove is needed because this class's remove calls deleteReply.
        // If nothing matches, nothing happens.
        for (item in mData) {
            if (t.comment_reply_id == item.comment_reply_id) {
                val bean = item
                master.showReply(bean)
                super.remove(item)
                break
            }

        }
    }
}
