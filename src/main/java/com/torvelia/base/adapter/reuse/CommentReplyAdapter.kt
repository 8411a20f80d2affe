/*
 * Binds reply rows by passing each ReplyBean to the row's CommentReplyItemView and registering
 * click listeners on five of its child views. The divider under a row is managed only when replies
 * are nested inside another view, and it depends on showBottomDivider and on the data size.
 */
package com.torvelia.base.adapter.reuse

import android.view.View
import com.torvelia.base.R
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.widget.CommentReplyItemView

class CommentReplyAdapter(
    private val isVideoDetailActivity: Boolean,
    private val replyItemIsNestChildView: Boolean,
    private val authorId: String?
) : JBaseAdapter<ReplyBean>(R.layout.adapter_comment_reply_item) {

    companion object

    /**
     * The annotation gives the generated setter its own JVM name, apart from the explicit
     * setShowBottomDivider method below.
     */
    @set:JvmName("updateShowBottomDivider")
    private var showBottomDivider = false

    fun setShowBottomDivider(showBottomDivider: Boolean) {
        this.showBottomDivider = showBottomDivider
    }

    override fun convertItem(helper: JBaseViewHolder, item: ReplyBean) {
        val itemView = helper.itemView
        val commentReplyItemView = itemView.findViewById<CommentReplyItemView>(R.id.comment_reply_item_main_view)
        commentReplyItemView.bindReply(item, -1, replyItemIsNestChildView, isVideoDetailActivity, authorId)
        helper?.addOnClickListener(R.id.comment_reply_reply_tv)
        helper?.addOnClickListener(R.id.comment_reply_praise_tv)
        helper?.addOnClickListener(R.id.comment_reply_item_more_tv)
        helper?.addOnClickListener(R.id.comment_reply_content_tv)
        helper?.addOnClickListener(R.id.comment_reply_item_root_layout)
        if (replyItemIsNestChildView) {
            val divideLineView = helper.getView<View>(R.id.comment_reply_divide_line)
            if (showBottomDivider) {
                divideLineView.visibility = View.VISIBLE
            } else {
                divideLineView.visibility = View.GONE
            }
            // With exactly two replies and the flag off, only the first reply gets a divider.
            // Position 0 shows it and position 1 hides it, overriding the GONE set just above.
            if (dataSize == 2 && !showBottomDivider) {
                if (getItemPosition(item) != 1) {
                    divideLineView.visibility = View.VISIBLE
                } else {
                    divideLineView.visibility = View.GONE
                }
            }
        }
    }
}
